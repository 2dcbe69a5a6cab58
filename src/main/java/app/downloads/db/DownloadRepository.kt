/*
 * Contract for storing and querying offline downloads. Lookups return their data wrapped in
 * Result, while updates, inserts and removals return nothing.
 */
package app.downloads.db

import app.norvator.tv.norvator.model.tvapi.Result
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload

interface DownloadRepository {

    /**
     * The OfflineDownload inside the Result is null when no download matches the id.
     */
    suspend fun getDownload(id: String): Result<OfflineDownload?>

    suspend fun getDownloadsForProvider(): Result<List<OfflineDownload>>

    suspend fun updateBytesDownloaded(id: String, bytesDownloaded: Long)

    suspend fun updateLicense(keySet: ByteArray, expirationTimestamp: Long, playbackDurationInSec: Long?, id: String)

    suspend fun updateMarker(marker: Long, id: String)

    suspend fun getAllDownloads(): Result<List<OfflineDownload>>

    suspend fun removeDownload(id: String)

    /**
     * Takes a DownloadState, whereas the table's state column holds a plain Int.
     */
    suspend fun updateState(id: String, state: DownloadState)

    suspend fun insertDownload(download: OfflineDownload)
}
