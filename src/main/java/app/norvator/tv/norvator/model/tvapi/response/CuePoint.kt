package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.timeInMillis

import com.google.gson.annotations.SerializedName

/**
 * Relative wins whenever it is set. If both are null and startTime is 1000, the overlap is -1000.
 */
data class CuePoint(
    @SerializedName("absolute") val absolute: String?,
    @SerializedName("relative") val relative: Long?
) {
    // Relative offset when present, otherwise the absolute time minus the given start time.
    fun getOverlap(startTime: Long = 0L): Long =
        relative ?: (absolute?.timeInMillis() ?: 0L) - startTime
}
