package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/** A recording as the TV API sends it; times in the TV API's format. */
data class ShortRecordingResponse(
    @SerializedName("id") val id: String,
    @SerializedName("channelId") val channelId: String,
    @SerializedName("start") val start: String,
    @SerializedName("end") val end: String
)
