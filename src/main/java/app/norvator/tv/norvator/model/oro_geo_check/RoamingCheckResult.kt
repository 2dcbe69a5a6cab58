/*
 * Lists the three results GeolocationMapper can produce from a status string.
 */
package app.norvator.tv.norvator.model.oro_geo_check

enum class RoamingCheckResult{SEE, NO_SEE, RO}
