package app.norvator.tv.norvator.model.download_to_go

import com.google.gson.annotations.SerializedName

/**
 * One offline playback of a download: the stats blob of the download, when it started (TV API
 * time), its session id, and how long it played (ms) with and without pauses.
 */
data class DownloadPlaybackSession(
    @SerializedName("statsBlob") val statsBlob: String,
    @SerializedName("startTime") val startTime: String,
    @SerializedName("uuid") val uuid: String,
    @SerializedName("duration") val duration: Long,
    @SerializedName("durationExPause") val durationExPause: Long
)
