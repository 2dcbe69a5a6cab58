package app.norvator.tv.norvator.model.download_to_go

/**
 * One viewing of downloaded content, reported to the TV API: the download's stats blob, the start
 * time (TV API date format), the session id and the seconds watched with and without pauses.
 */
data class DownloadPlaybackSession(
    val statsBlob: String,
    val startTime: String,
    val uuid: String,
    val duration: Long,
    val durationExPause: Long
)
