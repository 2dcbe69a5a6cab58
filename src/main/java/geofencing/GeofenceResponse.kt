/*
 * Wraps the fetched geofence groups together with a refresh radius ratio and gives the pair value
 * semantics, with equality and hashing both covering the group list, whose elements compare
 * through GeofenceGroup.equals.
 */
package geofencing

class GeofenceResponse(
    val geofenceGroups: List<GeofenceGroup>,
    val refreshRadiusRatio: Double
) {

    companion object {}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeofenceResponse) return false

        if (geofenceGroups != other.geofenceGroups) return false
        if (refreshRadiusRatio.compareTo(other.refreshRadiusRatio) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = geofenceGroups.hashCode()
        // Uses the same multiply-by-31 mix as GeofenceGroup, so equal responses hash alike.
        result = 31 * result + refreshRadiusRatio.hashCode()
        return result
    }

    override fun toString(): String {
        return "GeofenceResponse(geofenceGroups=$geofenceGroups, refreshRadiusRatio=$refreshRadiusRatio)"
    }

}
