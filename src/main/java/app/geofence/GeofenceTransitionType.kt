/*
 * Lists the three transition kinds a GeofenceTrigger can react to.
 */
package app.geofence

enum class GeofenceTransitionType { ENTER, EXIT, DWELLING }
