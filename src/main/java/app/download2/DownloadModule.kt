/*
 * Builds the Room downloads database and the two objects that work on it: a repository of download
 * records and an enqueuer. Both take a database and DownloadCallbacks. Callers create the database
 * once and hand that same instance to each, so records and queued work land in one file.
 */
package app.download2

import android.app.Application
import androidx.room.Room
import app.downloads.db.DownloadRepository
import app.downloads.db.DownloadRepositoryImpl
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.userdata.DownloadCallbacks
import app.userdata.DownloadKeyBuilder
import download.queue.DatabaseDownloadEnqueuer
import download.queue.DownloadEnqueuer
import tv.norvator.download_to_go.database.DownloadsDatabase

/**
 * Provides the downloads database and what stores into it: the download records and the
 * subtitles queued with them.
 */
class DownloadModule {

    /**
     * Each call builds a new database object on the file named DATABASE_NAME, so one instance
     * should be shared by the repository and the enqueuer.
     */
    fun createDownloadsDatabase(application: Application): DownloadsDatabase =
        Room.databaseBuilder(application, DownloadsDatabase::class.java, DATABASE_NAME).build()

    fun createOfflineStore(
        database: DownloadsDatabase,
        downloadKeyBuilder: DownloadKeyBuilder,
        callbacks: DownloadCallbacks
    ): DownloadRepository = DownloadRepositoryImpl(database, downloadKeyBuilder, callbacks)

    fun createDownloadEnqueuer(
        database: DownloadsDatabase,
        userDataProvider: UserDataProvider,
        callbacks: DownloadCallbacks
    ): DownloadEnqueuer = DatabaseDownloadEnqueuer(database, userDataProvider, callbacks)

    companion object {
        // Renaming this points Room at a different file, and downloads already stored in the old
        // one are no longer read.
        const val DATABASE_NAME = "downloads.db"
    }
}
