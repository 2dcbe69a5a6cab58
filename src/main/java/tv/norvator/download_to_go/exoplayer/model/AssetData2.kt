/*
 * Holds the metadata of one downloadable asset, two images included, as a Serializable value
 * object. Arrays use identity in the default equals and hashCode, so both are written by hand: the
 * byte-array fields count by content and every other field by its own equality. hashCode mixes the
 * same sixteen fields, so objects equal under equals always hash alike.
 */
package tv.norvator.download_to_go.exoplayer.model

import java.io.Serializable

class AssetData2(
    val assetId: String,
    val title: String,
    val episodeTitle: String?,
    val seriesId: String?,
    val isSeriesAsset: Boolean,
    val image: ByteArray,
    val seriesImage: ByteArray?,
    val duration: Long,
    val seasonEpisodeInfo: String?,
    val genres: List<String>?,
    val formats: List<String>?,
    val seriesSeason: String?,
    val seriesEpisode: Int?,
    val age: Int,
    val ratingCategories: List<String>?,
    val type: String,
) : Serializable {

    /**
     * Image bytes are compared by content, matching the content hash below.
     */
    override fun equals(other: Any?): Boolean {
        // The same reference short-circuits to true; any other type, null included, is unequal.
        if (this === other) return true
        if (other !is AssetData2) return false

        if (assetId != other.assetId) return false
        if (title != other.title) return false
        if (episodeTitle != other.episodeTitle) return false
        if (seriesId != other.seriesId) return false
        if (isSeriesAsset != other.isSeriesAsset) return false
        // Arrays are compared by content
        if (!image.contentEquals(other.image)) return false
        // In the nullable form, two null seriesImage values match, while null against an empty
        // array does not.
        if (!seriesImage.contentEquals(other.seriesImage)) return false
        if (duration != other.duration) return false
        if (seasonEpisodeInfo != other.seasonEpisodeInfo) return false
        // Lists compare element by element in order, so the same genres in a different order make
        // two assets unequal; a null list never equals an empty one.
        if (genres != other.genres) return false
        if (formats != other.formats) return false
        if (seriesSeason != other.seriesSeason) return false
        if (seriesEpisode != other.seriesEpisode) return false
        if (age != other.age) return false
        if (ratingCategories != other.ratingCategories) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds each field into the result with the multiplier 31, in the same order as equals;
        // null fields add 0, so an asset whose optional fields are all null hashes from the
        // required fields alone.
        var result = assetId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (episodeTitle?.hashCode() ?: 0)
        result = 31 * result + (seriesId?.hashCode() ?: 0)
        result = 31 * result + isSeriesAsset.hashCode()
        result = 31 * result + image.contentHashCode()
        result = 31 * result + (seriesImage?.contentHashCode() ?: 0)
        result = 31 * result + duration.hashCode()
        result = 31 * result + (seasonEpisodeInfo?.hashCode() ?: 0)
        result = 31 * result + (genres?.hashCode() ?: 0)
        result = 31 * result + (formats?.hashCode() ?: 0)
        result = 31 * result + (seriesSeason?.hashCode() ?: 0)
        result = 31 * result + (seriesEpisode?.hashCode() ?: 0)
        result = 31 * result + age.hashCode()
        result = 31 * result + (ratingCategories?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints the full byte contents of both images, so the text grows with image size.
        return "AssetDaoData(assetId=$assetId, title=$title, episodeTitle=$episodeTitle, seriesId=$seriesId, isSeriesAsset=$isSeriesAsset, image=${image.contentToString()}, seriesImage=${seriesImage?.contentToString()}, duration=$duration, seasonEpisodeInfo=$seasonEpisodeInfo, genres=$genres, formats=$formats, seriesSeason=$seriesSeason, seriesEpisode=$seriesEpisode, age=$age, ratingCategories=$ratingCategories, type=$type)"
    }
}
