/*
 * Room data-access interface for the downloads table. It reads one row or all rows as
 * DownloadRecord, inserts entities, changes single columns of a row, and deletes rows. Most
 * statements match on download_id, but the marker update matches on the id column.
 */
package app.downloads.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.download3.DownloadsEntity
import app.download3.DownloadRecord
import app.download3.SubtitleEntity

@Dao
interface DownloadDao {

    /**
     * Returns null when no row has this download_id.
     */
    @Query("SELECT * from downloads WHERE download_id = :id")
    suspend fun getDownload(id: String): DownloadRecord?

    @Transaction
    @Query("SELECT * from downloads")
    suspend fun getAllDownloads(): List<DownloadRecord>

    /**
     * ABORT makes an insert that conflicts with an existing row throw an exception rather than
     * replace that row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertDownloadData(data: SubtitleEntity)

    @Query("UPDATE downloads SET bytes_downloaded=:bytesDownloaded WHERE download_id = :id")
    fun updateBytesDownloaded(id: String, bytesDownloaded: Long)

    /**
     * This matches on id, not download_id, so callers must pass the value stored in that column.
     */
    @Query("UPDATE downloads SET marker=:marker WHERE id = :id")
    fun updateMarker(marker: Long, id: String)

    @Query("UPDATE downloads SET state=:state WHERE download_id = :id")
    fun updateState(id: String, state: Int)

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertDownloadEntity(data: DownloadsEntity)

    @Query("UPDATE downloads SET expiration_timestamp=:expirationTimestamp, " +
            "key_set=:keySet, " +
            "playback_expiration_in_sec=:playbackDurationInSec WHERE download_id = :id")
    fun updateLicense(keySet: ByteArray, expirationTimestamp: Long, playbackDurationInSec: Long?, id: String)

    @Query("DELETE FROM downloads WHERE download_id = :id")
    fun removeDownload(id: String)

}
