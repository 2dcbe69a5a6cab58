/*
 * Holds one group of geofences under an id with an optional wait interval, and compares groups by
 * value: two groups are equal only when the id, the wait interval and the whole geofence list all
 * match.
 */
package geofencing

import app.geofence.Geofence

class GeofenceGroup(
    private val id: String,
    private val waitInterval: Double?,
    private val geofences: List<Geofence>
) {

    fun getGeofences(): List<Geofence> {
        return geofences
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeofenceGroup) return false

        if (id != other.id) return false
        if (waitInterval != other.waitInterval) return false
        if (geofences != other.geofences) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // A null wait interval contributes 0 before the list hash is mixed in.
        result = 31 * result + (waitInterval?.hashCode() ?: 0)
        result = 31 * result + geofences.hashCode()
        return result
    }

    override fun toString(): String {
        return "GeofenceGroup(id=$id, waitInterval=$waitInterval, geofences=$geofences)"
    }

}
