package app.norvator.tv.norvator.model.cast

import com.google.gson.annotations.SerializedName

/**
 * A message to the cast receiver that the chosen tracks changed, e.g.
 * {"type":"TRACKS_CHANGED","data":{"trackIndex":[1,3]}}.
 */
data class TrackSelectionEvent(
    @SerializedName("data") val eventData: TrackEventData,
    @SerializedName("type") val eventType: String
)
