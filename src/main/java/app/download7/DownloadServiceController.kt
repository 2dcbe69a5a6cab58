/*
 * Sends stop-reason commands to the download service, either for every download or for one id,
 * without starting the service in the foreground.
 */
package app.download7

import android.app.Application
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.offline.DownloadService
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService

@UnstableApi
class DownloadServiceController(application: Application) {
    private val contextDelegate = lazy { application.applicationContext }
    private fun getContext() = contextDelegate.value

    fun stopService() {
        // A null id applies the stop reason to all downloads.
        DownloadService.sendSetStopReason(getContext(), NorvatorDownloadService::class.java, null, 1, false)
    }

    fun stopDownload(downloadId: String) {
        DownloadService.sendSetStopReason(getContext(), NorvatorDownloadService::class.java, downloadId, 1, false)
    }
}
