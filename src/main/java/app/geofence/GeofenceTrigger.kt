/*
 * Describes one action to run on a geofence transition of a given type, with a loitering delay.
 * equals and hashCode cover all four fields, so Geofence.equals can compare trigger lists element
 * by element.
 */
package app.geofence

import org.json.JSONObject

class GeofenceTrigger(
    private val id: String,
    val type: GeofenceTransitionType,
    private val loiteringDelay: Int,
    val action: JSONObject
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeofenceTrigger) return false

        if (id != other.id) return false
        if (type != other.type) return false
        if (loiteringDelay != other.loiteringDelay) return false
        if (action != other.action) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + loiteringDelay.hashCode()
        result = 31 * result + action.hashCode()
        return result
    }

    /**
     * The label is Trigger rather than GeofenceTrigger, and the private fields are printed too.
     */
    override fun toString(): String =
        "Trigger(id=$id, type=$type, loiteringDelay=$loiteringDelay, action=$action)"
}
