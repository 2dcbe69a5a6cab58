/*
 * Holds one circular geofence and its triggers, with value equality written by hand. equals and
 * hashCode use the same six fields, including the private waitInterval, so equal instances get
 * equal hash codes.
 */
package app.geofence

class Geofence(
    val id: String,
    val lat: Double,
    val lon: Double,
    val radius: Double,
    private val waitInterval: Double?,
    val triggers: List<GeofenceTrigger>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Geofence) return false

        if (id != other.id) return false
        // Double.compareTo treats NaN as equal to NaN and -0.0 as different from 0.0, which agrees
        // with the Double.hashCode used in hashCode.
        if (lat.compareTo(other.lat) != 0) return false
        if (lon.compareTo(other.lon) != 0) return false
        if (radius.compareTo(other.radius) != 0) return false
        // Compared as objects, so NaN and -0.0 follow Double.equals
        if ((waitInterval as Any?) != other.waitInterval) return false
        if (triggers != other.triggers) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + lat.hashCode()
        result = 31 * result + lon.hashCode()
        result = 31 * result + radius.hashCode()
        result = 31 * result + (waitInterval?.hashCode() ?: 0)
        result = 31 * result + triggers.hashCode()
        return result
    }

    override fun toString(): String =
        "Geofence(" +
                "id=$id, " +
                "lat=$lat, " +
                "lon=$lon, " +
                "radius=$radius, " +
                "waitInterval=$waitInterval, " +
                "triggers=$triggers)"
}
