package app.norvator.tv.norvator.model.player

import com.google.gson.annotations.SerializedName

/** The cue points of a stream (intro, credits ...); position is the stream's start (TV API time). */
data class EventTimeline(
    @SerializedName("position") val position: String?,
    @SerializedName("cues") val cues: List<EventTimelineCueResponse> = emptyList()
)
