package app.norvator.tv.norvator.model.download_to_go

/** The body of an offline playback report: the viewing sessions to send. */
data class DownloadPlaybackReport(
    val sessions: List<DownloadPlaybackSession>
)
