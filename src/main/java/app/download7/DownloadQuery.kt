/*
 * Read-only access to the download controller: a storage check, the stored downloads as a Result
 * or as a plain list, and the stream of each download.
 */
package app.download7

import app.download4.DownloadController
import app.norvator.tv.norvator.model.tvapi.Result
import tv.norvator.download_to_go.exoplayer.model.DownloadsInfo
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload

class DownloadQuery(private val downloadToGoRepository: DownloadController) {
    fun isDownloadEnabled() = downloadToGoRepository.hasEnoughStorage()

    suspend fun getDownloads(): Result<List<OfflineDownload>>{
        return downloadToGoRepository.getDownloadsResult()
    }

    /**
     * Calls getDownloadsList and keeps only each entry's offlineDownloadStream, in the same order.
     */
    suspend fun getDownloadKeys() = downloadToGoRepository.getDownloadsList().map { it.offlineDownloadStream }

    suspend fun getAllDownloads(): List<DownloadsInfo> {
        return downloadToGoRepository.getDownloadsList()
    }
}
