package app.download3

import androidx.room.Embedded
import androidx.room.Relation

/**
 * A downloads row with its subtitle rows (those whose download_id holds the row's id column).
 */
data class DownloadRecord(
    @Embedded
    val entity: DownloadsEntity,
    @Relation(parentColumn = "id", entityColumn = "download_id")
    val subtitles: List<SubtitleEntity>
)
