/*
 * Pairs a geofence id with the transition type that fired it, exposes both through getters, and
 * treats two instances as equal only when the id and the type both match.
 */
package geofencing

import app.geofence.GeofenceTransitionType

class TriggeringGeofence(
    private val geofenceId: String,
    private val triggerType: GeofenceTransitionType
) {
    fun getGeofenceId(): String {
        return geofenceId
    }

    fun getTriggerType(): GeofenceTransitionType {
        return triggerType
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TriggeringGeofence) return false

        if (geofenceId != other.geofenceId) return false
        if (triggerType != other.triggerType) return false

        return true
    }

    /**
     * Mixes the id, then the type, with multiplier 31, covering exactly the fields equals checks,
     * so instances behave as set or map keys.
     */
    override fun hashCode(): Int {
        var result = geofenceId.hashCode()
        result = 31 * result + triggerType.hashCode()
        return result
    }

    override fun toString(): String {
        return "TriggeringZenvotoGeofence(geofenceId=$geofenceId, triggerType=$triggerType)"
    }
}
