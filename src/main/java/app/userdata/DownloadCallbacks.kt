/*
 * Callbacks a download component relies on: notification id, channel, pending intent and text,
 * added and removed downloads, checks for active downloading and connectivity, and turning a
 * throwable into a Result of whatever type the caller expects.
 */
package app.userdata

import android.app.PendingIntent
import android.content.Context
import app.norvator.tv.norvator.model.tvapi.Result
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload

interface DownloadCallbacks {
  fun getNotificationId(): Int
  fun getDownloadChannel(): String

  fun createPendingIntent(context: Context, channelName: String): PendingIntent?
  fun buildNotificationText(downloadTitle: String): String
  fun onDownloadAdded(download: OfflineDownload)
  fun onDownloadRemoved(download: OfflineDownload)

  fun isDownloading(): Boolean
  fun isConnected(): Boolean

  fun <T> toErrorResult(throwable: Throwable): Result<T>
}
