package app.norvator.tv.norvator.model.player

import com.google.gson.annotations.SerializedName

/** A blackout span as the TV API sends it (TV API times). */
data class BlackoutIntervalResponse(
    @SerializedName("start") val start: String,
    @SerializedName("end") val end: String
)
