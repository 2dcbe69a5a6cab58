/*
 * Defines the Room row for one download in the downloads table. It holds the asset's identity and
 * titles, licence data (URL and key set bytes), state and byte progress, series placement, rating,
 * genre and format metadata, expiry times and image bytes. SubtitleEntity rows attach to it
 * through its id column.
 */
package app.download3

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The primary key is id, a column separate from download_id; subtitles reference id, so it must
 * stay unique and unchanged for child rows to remain linked. Every property has an explicit column
 * name except seriesImage, which Room names after the property. The List<String> fields need a
 * registered type converter. image and seriesImage are stored with BLOB affinity.
 */
@Entity(tableName = "downloads")
data class DownloadsEntity(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "download_id")
    val downloadId: String,
    @ColumnInfo(name = "user_id")
    val userId: String,
    @ColumnInfo(name = "asset_id")
    val assetId: String,
    @ColumnInfo(name = "asset_title")
    val assetTitle: String,
    @ColumnInfo(name = "episode_title")
    val episodeTitle: String?,
    @ColumnInfo(name = "state")
    val state: Int,
    @ColumnInfo(name = "licence_url")
    val licenceUrl: String?,
    @ColumnInfo(name = "key_set")
    val keySet: ByteArray?,
    @ColumnInfo(name = "series_id")
    val seriesId: String?,
    @ColumnInfo(name = "is_series_asset")
    val isSeriesAsset: Boolean,
    @ColumnInfo(name = "bytes_downloaded")
    val bytesDownloaded: Long?,
    @ColumnInfo(name = "duration")
    val duration: Long,
    @ColumnInfo(name = "marker")
    val marker: Long?,
    @ColumnInfo(name = "season_episode_info")
    val seasonEpisodeInfo: String?,
    @ColumnInfo(name = "genres")
    val genres: List<String>?,
    @ColumnInfo(name = "formats")
    val formats: List<String>?,
    @ColumnInfo(name = "series_season")
    val seriesSeason: String?,
    @ColumnInfo(name = "series_episode")
    val seriesEpisode: Int?,
    @ColumnInfo(name = "age")
    val age: Int,
    @ColumnInfo(name = "type")
    val type: String,
    @ColumnInfo(name = "quality")
    val quality: Int,
    @ColumnInfo(name = "statsBlob")
    val statsBlob: String?,
    @ColumnInfo(name = "rating_categories")
    val ratingCategories: List<String>?,
    @ColumnInfo(name = "expiration_timestamp")
    val expirationTimestamp: Long,
    @ColumnInfo(name = "playback_expiration_in_sec")
    val playbackExpirationInSec: Long?,
    @ColumnInfo(name = "image", typeAffinity = ColumnInfo.BLOB)
    val image: ByteArray,
    @ColumnInfo(typeAffinity = ColumnInfo.BLOB)
    val seriesImage: ByteArray?
)
