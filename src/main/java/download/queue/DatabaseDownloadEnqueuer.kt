/*
 * Saves subtitle bytes for a download into the downloads database, with the insert wrapped in a
 * transaction.
 */
package download.queue

import app.norvator.tv.norvator.model.account.UserDataProvider
import app.userdata.DownloadCallbacks
import app.download3.SubtitleEntity
import app.download5.runInTransaction
import tv.norvator.download_to_go.database.DownloadsDatabase

class DatabaseDownloadEnqueuer(
    private val database: DownloadsDatabase,
    private val userDataProvider: UserDataProvider,
    private val provider: DownloadCallbacks
) : DownloadEnqueuer {

    override suspend fun enqueue(url: String, language: String, subtitle: ByteArray, downloadId: String) {
        runInTransaction(database, provider) {
            database.downloadDao.insertDownloadData(SubtitleEntity(url,downloadId + userId(),language,subtitle))
        }
    }

    /**
     * Prefers the user GUID and falls back to the account id, and the result is appended directly
     * to downloadId, so download d1 and GUID g give d1g.
     */
    private fun userId() = userDataProvider.userGUID ?: userDataProvider.userAccountId
}
