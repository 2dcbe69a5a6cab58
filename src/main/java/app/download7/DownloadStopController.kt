/*
 * Resumes downloads in NorvatorDownloadService by setting their stop reason to STOP_REASON_NONE
 * through DownloadService intents, either for one id or for all downloads. The final false
 * argument sends the intent without starting the service in the foreground.
 */
package app.download7

import android.app.Application
import android.content.Context
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadService
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService

@UnstableApi
class DownloadStopController constructor(
    application: Application,
) {
    /**
     * Resolved on first use, so the application context is read only when an intent is sent.
     */
    private val context: Context by lazy {
        application.applicationContext
    }

    // A null download id clears the stop reason of every download
    fun resumeAllDownloads() {
        DownloadService.sendSetStopReason(
            context,
            NorvatorDownloadService::class.java,
            null,
            Download.STOP_REASON_NONE,
            false
        )
    }

    /**
     * Clears the stop reason for this id only; other stopped downloads stay stopped.
     */
    fun resumeDownload(downloadId: String) {
        DownloadService.sendSetStopReason(
            context,
            NorvatorDownloadService::class.java,
            downloadId,
            Download.STOP_REASON_NONE,
            false
        )
    }
}
