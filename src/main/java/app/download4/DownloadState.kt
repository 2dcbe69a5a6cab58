package app.download4

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.offline.Download.STATE_COMPLETED
import androidx.media3.exoplayer.offline.Download.STATE_DOWNLOADING
import androidx.media3.exoplayer.offline.Download.STATE_FAILED
import androidx.media3.exoplayer.offline.Download.STATE_QUEUED
import androidx.media3.exoplayer.offline.Download.STATE_REMOVING
import androidx.media3.exoplayer.offline.Download.STATE_RESTARTING
import androidx.media3.exoplayer.offline.Download.STATE_STOPPED
import tv.norvator.download_to_go.exoplayer.model.DownloadState

@OptIn(UnstableApi::class)
fun Int.describeState() = when (this) {
    STATE_COMPLETED -> "STATE_COMPLETED"
    STATE_DOWNLOADING -> "STATE_DOWNLOADING"
    STATE_QUEUED -> "STATE_QUEUED"
    STATE_REMOVING -> "STATE_REMOVING"
    STATE_RESTARTING -> "STATE_RESTARTING"
    STATE_STOPPED -> "STATE_STOPPED"
    STATE_FAILED -> "STATE_FAILED"
    else -> "STATE_UNKNOWN"
}

@OptIn(UnstableApi::class)
fun Int.toDownloadState(isConnected: Boolean, isBlockedOnCellular: Boolean): DownloadState =
    when {
        // This check runs before the per-state mapping. For example, DOWNLOADING while connected
        // and blocked gives WIFI_ONLY_ERROR, and a completed download is never downgraded.
        isBlockedOnCellular && this != STATE_COMPLETED && isConnected -> DownloadState.WIFI_ONLY_ERROR
        else -> when (this) {
            STATE_COMPLETED -> DownloadState.COMPLETED
            STATE_DOWNLOADING -> DownloadState.DOWNLOADING
            // Queued or stopped downloads while offline report NETWORK_ERROR; REMOVING and
            // RESTARTING fall to UNKNOWN.
            STATE_QUEUED -> if (isConnected) DownloadState.QUEUED else DownloadState.NETWORK_ERROR
            STATE_STOPPED -> if (isConnected) DownloadState.PAUSED else DownloadState.NETWORK_ERROR
            STATE_FAILED -> DownloadState.FAILED
            else -> DownloadState.UNKNOWN
        }
    }
