package app.norvator.tv.norvator.model.player

import com.google.gson.annotations.SerializedName

/** One cue point: where it starts and how long it lasts (s), its type and label. */
data class EventTimelineCueResponse(
    @SerializedName("position") val position: Int,
    @SerializedName("duration") val duration: Int,
    @SerializedName("type") val type: String,
    @SerializedName("label") val label: String?
)
