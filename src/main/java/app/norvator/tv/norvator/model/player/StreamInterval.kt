/*
 * An interval between a start cue point and an end cue point, read by Gson from the keys start and
 * end.
 */
package app.norvator.tv.norvator.model.player

import app.norvator.tv.norvator.model.tvapi.response.CuePoint

import com.google.gson.annotations.SerializedName

data class StreamInterval(
        @SerializedName("start")
        val start: CuePoint,
        @SerializedName("end")
        val end: CuePoint,
        val isSmartlibAd: Boolean = false
)
