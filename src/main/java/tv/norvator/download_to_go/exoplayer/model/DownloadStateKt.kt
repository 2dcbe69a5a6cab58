/*
 * Maps a DownloadState to three yes-or-no display decisions, and any state not listed returns
 * false. The storage-warning set is the progress-bar set minus DOWNLOADING, and only COMPLETED and
 * EXPIRED show the play button.
 */
package tv.norvator.download_to_go.exoplayer.model

internal fun DownloadState.shouldShowDownloadProgressBar(): Boolean = when (this) {
    DownloadState.DOWNLOADING,
    DownloadState.PAUSED,
    DownloadState.QUEUED,
    DownloadState.STOPPED,
        -> true

    else -> false
}

internal fun DownloadState.shouldShowFullStorageWarning(): Boolean = when (this) {
    DownloadState.PAUSED,
    DownloadState.QUEUED,
    DownloadState.STOPPED,
        -> true

    else -> false
}

internal fun DownloadState.shouldShowPlayButton(): Boolean = when (this) {
    DownloadState.COMPLETED,
    DownloadState.EXPIRED,
        -> true

    else -> false
}
