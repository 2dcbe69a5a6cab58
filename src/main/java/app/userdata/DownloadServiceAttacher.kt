/*
 * Hands a download service to the application context, which must implement
 * DownloadToGoComponentProvider.
 */
package app.userdata

import android.content.Context
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService

object DownloadServiceAttacher {

  fun attachService(
      applicationContext: Context,
      downloadService: NorvatorDownloadService
  ) {
    // Any other context fails fast with IllegalStateException, so the service is never silently
    // left unattached.
    if (applicationContext is DownloadToGoComponentProvider) {
      (applicationContext as DownloadToGoComponentProvider).attachDownloadService(downloadService)
    } else {
      throw IllegalStateException("Provide the application context which implements DownloadToGoComponentProvider")
    }
  }
}
