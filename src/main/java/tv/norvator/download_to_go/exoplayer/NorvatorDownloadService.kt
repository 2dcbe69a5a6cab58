/*
 * Runs media3 downloads as a foreground service, one at a time. Each notification refresh
 * publishes per-download percentages and starts a storage check. If storage runs low, that check
 * stops the service and may raise a full-storage flag. The lateinit collaborators must be set
 * before any override uses them, and onCreate calls DownloadServiceAttacher before the base class
 * starts. The coroutine scope is cancelled when the service is destroyed.
 */
package tv.norvator.download_to_go.exoplayer

import kotlinx.coroutines.Dispatchers

import android.app.Notification
import android.app.PendingIntent
import android.content.Context

import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.PlatformScheduler
import androidx.media3.exoplayer.scheduler.Scheduler

import app.userdata.BooleanFlowDelegate
import app.userdata.DownloadCallbacks
import app.userdata.DownloadServiceAttacher
import app.userdata.MapFlowDelegate

import app.download4.DownloadController
import app.download4.DownloadNotifier

import app.download7.DownloadServiceController

import notification.NotificationChannelInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@UnstableApi
class NorvatorDownloadService : DownloadService(FOREGROUND_NOTIFICATION_ID, 1000L, "dtg", NotificationChannelInfo.downloadChannelName, 0) {

    companion object {
        private const val FOREGROUND_NOTIFICATION_ID = 11
        private const val MAX_PARALLEL_DOWNLOADS = 1
        private const val JOB_ID = 11
    }

    lateinit var downloadProgressEvent: MapFlowDelegate

    lateinit var scope: CoroutineScope

    lateinit var pauseDownloadUseCase: DownloadServiceController

    lateinit var notificationResourcesProvider: DownloadCallbacks

    lateinit var downloadToGoRepository: DownloadController

    lateinit var downloadFullStorageEvent: BooleanFlowDelegate

    /**
     * Cleared while a storage check is stopping the service, so that a concurrent check skips the
     * block until the flag is set again.
     */
    private var storageCheckLock: Boolean = true

    private fun updateDownloadProgress(downloads: List<Download>) {
        val progress = HashMap<String, Int>()
        downloads.forEach { download ->
            progress[download.request.id] = download.percentDownloaded.toInt()
        }
        scope.launch { downloadProgressEvent.emit(progress) }
        checkStorageAndResume(downloads)
    }

    private fun joinRequestData(downloads: List<Download>): String {
        val result = StringBuilder()
        downloads.forEach { download ->
            if (result.isNotBlank()) {
                result.append(", ")
            }
            result.append(Util.fromUtf8Bytes(download.request.data))
        }
        return result.toString()
    }

    private fun getDownloadPendingIntent(context: Context, downloads: List<Download>): PendingIntent? {
        // Only the first download decides where the notification tap leads, and an empty list
        // gives no intent.
        val download = downloads.firstOrNull() ?: return null
        return notificationResourcesProvider.createPendingIntent(context, download.request.id)
    }

    private fun checkStorageAndResume(downloads: List<Download>) {
        val isAnyDownloadRemoving = downloads.any { it.state == Download.STATE_REMOVING }

        // No storage check is made while any download is being removed.
        if (isAnyDownloadRemoving) return

        scope.launch(Dispatchers.IO) {
            if (!downloadToGoRepository.hasEnoughStorage() && storageCheckLock) {
                storageCheckLock = false
                pauseDownloadUseCase.stopService()
                var emitFlag = false
                if (downloads.isNotEmpty()) {
                    // The full-storage event is emitted only when some download is stopped and the
                    // flag is not already true.
                    emitFlag = downloads.any { it.state == Download.STATE_STOPPED }
                }
                if (emitFlag && !downloadFullStorageEvent.value) downloadFullStorageEvent.emit(true)
                storageCheckLock = true
            }
        }
    }

    /**
     * The shared manager is configured here: each call registers another DownloadNotifier and
     * limits the manager to one active download.
     */
    override fun getDownloadManager(): DownloadManager = downloadToGoRepository.downloadManager.apply {
        addListener(
                DownloadNotifier(
                        applicationContext,
                        downloadToGoRepository,
                        notificationResourcesProvider))
        maxParallelDownloads = MAX_PARALLEL_DOWNLOADS
    }

    override fun getForegroundNotification(downloads: List<Download>,
                                           notMetRequirements: Int): Notification {
        // Progress is published as a side effect of building the notification, so it is refreshed
        // at the notification update interval.
        updateDownloadProgress(downloads)
        return downloadToGoRepository.notificationHelper.buildProgressNotification(
                this,
                notificationResourcesProvider.getNotificationId(),
                getDownloadPendingIntent(this, downloads),
                joinRequestData(downloads),
                downloads,
                notMetRequirements)
    }

    override fun getScheduler(): Scheduler? {
        return PlatformScheduler(this, JOB_ID)
    }

    override fun onCreate() {
        // This runs before super.onCreate, which calls getDownloadManager and therefore touches
        // the lateinit fields.
        DownloadServiceAttacher.attachService(applicationContext, this)
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Coroutines from progress emits or storage checks that are still running are cancelled
        // along with the scope.
        scope.cancel()
    }
}
