package app.norvator.tv.norvator.model.cast

import com.google.gson.annotations.SerializedName

/** The ids of the tracks now selected on the cast receiver, in the order given. */
data class TrackEventData(
    @SerializedName("trackIndex") val trackIndex: List<Long>
)
