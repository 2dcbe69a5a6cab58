/*
 * Declares the Room database for downloads, with tables for DownloadsEntity and SubtitleEntity at
 * schema version 3. ListConverters handle list-typed columns, and downloadDao is the access point
 * to both tables.
 */
package tv.norvator.download_to_go.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import app.downloads.db.DownloadDao

import app.download3.DownloadsEntity
import app.download3.ListConverters
import app.download3.SubtitleEntity

@Database(
        entities = [
            DownloadsEntity::class,
            SubtitleEntity::class
        ],
        version = 3
)
@TypeConverters(ListConverters::class)
abstract class DownloadsDatabase : RoomDatabase() {
    abstract val downloadDao: DownloadDao
}
