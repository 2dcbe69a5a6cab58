/*
 * Reacts to Media3 DownloadManager changes by keeping the app's stored download record in step and
 * posting user notifications. Each change first maps the Media3 state to a DownloadState using the
 * connectivity and isDownloading flags from the callbacks, stores it through the controller, and
 * saves bytes downloaded for failed, network-error and stopped outcomes. A notification is then
 * posted only for completed or failed downloads, and completion also saves progress. The counter
 * for notification ids is shared by every notification this instance posts.
 */
package app.download4

import android.app.Notification
import android.content.Context
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.media3.common.util.NotificationUtil
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.Download.STATE_COMPLETED
import androidx.media3.exoplayer.offline.Download.STATE_FAILED
import androidx.media3.exoplayer.offline.DownloadManager
import app.download5.readRequestData
import app.userdata.DownloadCallbacks
import tv.norvator.download_to_go.exoplayer.model.DownloadState

@UnstableApi
class DownloadNotifier(
    private val applicationContext: Context,
    private val downloadToGoRepository: DownloadController,
    private val notificationResourcesProvider: DownloadCallbacks
) : DownloadManager.Listener {
    /**
     * Taken and then incremented for each posted notification, so a later download never replaces
     * an earlier one's notification; it restarts at 1 for every new instance.
     */
    private var nextNotificationId = 1

    private fun buildNotification(text: String, downloadId: String): Notification {
        // Posts to channel id "dtg"; tapping opens the callbacks' PendingIntent for this download
        // id, and auto-cancel then dismisses the notification.
        return NotificationCompat.Builder(applicationContext, "dtg")
            .setSmallIcon(notificationResourcesProvider.getNotificationId())
            .setContentTitle(text)
            .setAutoCancel(true)
            .setContentIntent(notificationResourcesProvider.createPendingIntent(applicationContext, downloadId))
            .setShowWhen(true)
            .build()
    }

    private fun buildCompletedNotification(assetTitle: String, downloadId: String): Notification {
        // The stored record goes to onDownloadAdded through a callback, and the notification is
        // built as soon as the lookup call returns, whether or not that callback has run yet.
        downloadToGoRepository.getDownloadById(downloadId) {
            notificationResourcesProvider.onDownloadAdded(it)
        }
        return buildNotification(notificationResourcesProvider.buildNotificationText(assetTitle), downloadId)
    }

    private fun buildFailedNotification(downloadId: String): Notification {
        // A failure reports the record as removed; the notification title is whatever
        // getDownloadChannel returns.
        downloadToGoRepository.getDownloadById(downloadId) {
            notificationResourcesProvider.onDownloadRemoved(it)
        }
        return buildNotification(notificationResourcesProvider.getDownloadChannel(), downloadId)
    }

    private fun updateNotification(download: Download) {
        // The title is read from the request data for every state, although only completed
        // downloads use it.
        val title = download.request.readRequestData()
        val notification = when (download.state) {
            STATE_FAILED -> buildFailedNotification(download.request.id)
            STATE_COMPLETED -> buildCompletedNotification(title, download.request.id)
            else -> null
        }
        // Other states yield null and post nothing; for example, the first post uses id 1 and the
        // next uses id 2.
        notification?.let { NotificationUtil.setNotification(applicationContext, nextNotificationId++, it) }
    }

    private fun saveProgress(download: Download) {
        // Stores bytesDownloaded, not a time, despite the method name.
        downloadToGoRepository.updateDownloadTime(download.request.id, download.bytesDownloaded)
    }

    private fun updateStatus(download: Download) {
        // For example, STATE_QUEUED while offline becomes NETWORK_ERROR, which also triggers
        // saveProgress below.
        val status = download.state.toDownloadState(
            notificationResourcesProvider.isConnected(),
            notificationResourcesProvider.isDownloading()
        )
        downloadToGoRepository.setDownloadState(download.request.id, status)
        when (status) {
            DownloadState.FAILED, DownloadState.NETWORK_ERROR, DownloadState.STOPPED ->
                saveProgress(download)
            else -> { }
        }
    }

    /**
     * The status is stored before the notification is built, and the completed progress save comes
     * last.
     */
    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
        Log.d("Dtg", "onDownloadChanged( ${download.request.readRequestData()} ), state: ${download.state.describeState()}")
        updateStatus(download)
        updateNotification(download)
        // STATE_COMPLETED always maps to COMPLETED, which updateStatus does not save, so
        // completion progress is saved here.
        if (download.state == STATE_COMPLETED) {
            saveProgress(download)
        }
        super.onDownloadChanged(downloadManager, download, finalException)
    }
}
