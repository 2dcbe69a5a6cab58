/*
 * Deletes downloads in two steps: it asks the download service to remove the media, then deletes
 * the matching record from the repository.
 */
package app.download7

import android.app.Application
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.offline.DownloadService
import app.downloads.db.DownloadRepository
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService

@UnstableApi
class DownloadRemover(application: Application, private val downloadsDaoAccess: DownloadRepository) {
    /**
     * The application context is looked up lazily, on the first removal.
     */
    private val contextDelegate = lazy { application.applicationContext }
    private fun getContext() = contextDelegate.value

    // Call this method to remove download with given id
    suspend fun removeDownload(downloadId: String) {
        DownloadService.sendRemoveDownload(getContext(), NorvatorDownloadService::class.java, downloadId, false)
        downloadsDaoAccess.removeDownload(downloadId)
    }

    suspend fun removeDownloads(ids: List<String>) {
        // Ids are removed one after another, and if one removal throws, the remaining ids are
        // skipped.
        ids.forEach { removeDownload(it) }
    }
}
