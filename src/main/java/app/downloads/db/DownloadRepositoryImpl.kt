/*
 * Room-backed DownloadRepository in which each method runs its DAO call inside runInTransaction,
 * together with the database and the DownloadCallbacks. Reads map DownloadRecord rows to
 * OfflineDownload, and inserts turn an OfflineDownload into a row. Reads return the Result that
 * runInTransaction builds, while writes ignore it. DownloadKeyBuilder supplies the user identifier
 * for filtering, the key for marker updates and an input to row conversion.
 */
package app.downloads.db

import app.download5.runInTransaction
import app.download5.toDownloadItem
import app.download5.toDownloadItems
import app.download5.toDownloadRow
import app.norvator.tv.norvator.model.tvapi.Result
import app.userdata.DownloadCallbacks
import app.userdata.DownloadKeyBuilder
import tv.norvator.download_to_go.database.DownloadsDatabase
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload

class DownloadRepositoryImpl(
        private val database: DownloadsDatabase,
        private val downloadIdProvider: DownloadKeyBuilder,
        private val provider: DownloadCallbacks
) : DownloadRepository {

    override suspend fun getDownload(id: String): Result<OfflineDownload?> {
        return runInTransaction(database, provider) {
            val record = database.downloadDao.getDownload(id)
            record?.toDownloadItem()
        }
    }


    /**
     * Loads every row and filters them in memory, keeping only records whose entity.userId equals
     * getUserIdentifier(). That identifier is fetched again for each record, and with no match the
     * list is empty.
     */
    override suspend fun getDownloadsForProvider(): Result<List<OfflineDownload>> {
        return runInTransaction(database, provider) {
            database.downloadDao.getAllDownloads().filter {
                it.entity.userId == downloadIdProvider.getUserIdentifier()
            }.toDownloadItems()
        }
    }

    override suspend fun updateBytesDownloaded(id: String, bytesDownloaded: Long) {
        runInTransaction(database, provider) {
            database.downloadDao.updateBytesDownloaded(id, bytesDownloaded)
        }
    }

    override suspend fun updateLicense(keySet: ByteArray, expirationTimestamp: Long, playbackDurationInSec: Long?, id: String) {
        runInTransaction(database, provider) {
            database.downloadDao.updateLicense(keySet, expirationTimestamp, playbackDurationInSec, id)
        }
    }

    /**
     * buildDownloadKey turns the caller's id into a key before it is matched against the id
     * column. The other writes pass id straight through to download_id.
     */
    override suspend fun updateMarker(marker: Long, id: String) {
        runInTransaction(database, provider) {
            database.downloadDao.updateMarker(marker, downloadIdProvider.buildDownloadKey(id))
        }
    }

    override suspend fun getAllDownloads(): Result<List<OfflineDownload>> {
        return runInTransaction(database, provider) {
            database.downloadDao.getAllDownloads().toDownloadItems()
        }
    }

    override suspend fun removeDownload(id: String) {
        runInTransaction(database, provider) {
            database.downloadDao.removeDownload(id)
        }
    }

    override suspend fun updateState(id: String, state: DownloadState) {
        runInTransaction(database, provider) {
            database.downloadDao.updateState(id, state.state)
        }
    }

    /**
     * The row is built with the key builder. Because the DAO insert aborts on conflict, an already
     * stored download is not overwritten.
     */
    override suspend fun insertDownload(download: OfflineDownload) {
        runInTransaction(database, provider) {
            database.downloadDao.insertDownloadEntity(download.toDownloadRow(downloadIdProvider))
        }
    }

}
