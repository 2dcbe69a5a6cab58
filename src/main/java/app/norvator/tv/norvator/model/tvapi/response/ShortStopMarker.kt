/*
 * Records a playback stop point as a position and a duration, plus a finished flag, and is
 * Java-serializable.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * {"position":870,"duration":4948}
 * */
data class ShortStopMarker(
        @SerializedName("position")
        val position: Long,
        @SerializedName("duration")
        val duration: Long,
        @SerializedName("finished")
        val finished: Boolean = false
) : Serializable {
    /**
     * Gives null for a zero or negative duration; for example, 0 gives null and 4948 stays 4948.
     */
    val nonZeroDuration: Long? get() = if (duration > 0) duration else null

    fun currentPlayablePosition(): Long = if (finished) 0L else position // reopen 0 position when finished
}
