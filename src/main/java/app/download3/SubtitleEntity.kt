/*
 * Stores one subtitle track's language and bytes, keyed by its url and tied to one download row.
 */
package app.download3

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * download_id points at downloads.id, not downloads.download_id; deleting that download also
 * deletes its subtitles.
 */
@Entity(
    tableName = "subtitles",
    foreignKeys = [ForeignKey(
        entity = DownloadsEntity::class,
        parentColumns = ["id"],
        childColumns = ["download_id"],
        onDelete = ForeignKey.CASCADE
    )]
)
data class SubtitleEntity(
    @PrimaryKey
    @ColumnInfo(name = "url")
    val url: String,
    @ColumnInfo(name = "download_id")
    val downloadId: String,
    @ColumnInfo(name = "language")
    val language: String,
    @ColumnInfo(name = "subtitle")
    val subtitle: ByteArray
)
