/*
 * Builds the stored AssetData2 record for a download from a catalog asset and, for episodes, its
 * series asset. It fetches landscape images over the network as raw bytes and can turn the record
 * into an analytics Bundle. createDownloadItem must run in a coroutine because each image fetch
 * suspends on the IO dispatcher. The asset image and the series image are fetched one after the
 * other. Image failures do not propagate: they yield an empty array that is stored in the record.
 */
package download.helpers

import app.config.AssetTextUtils
import app.config.StringFormats
import app.config.StringGenres
import app.config.age
import app.config.seriesAssetId
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.getLandscapeWithTitle
import app.ui.support.durationMillis
import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.norvator.download_to_go.exoplayer.model.AssetData2
import tv.norvator.download_to_go.exoplayer.model.seriesTitle
import java.io.ByteArrayOutputStream
import java.net.URL

/**
 * A non-null seriesAsset marks an episode. The record title becomes the series title, the asset
 * title moves to episodeTitle, and rating categories fall back to the series when the episode has
 * none.
 */
suspend fun createDownloadItem(seriesAsset: ShortAsset?, asset: ShortAsset): AssetData2 = AssetData2(
    assetId = asset.id,
    title = seriesAsset?.title ?: asset.title,
    episodeTitle = if (seriesAsset != null) asset.title else null,
    seriesId = asset.seriesAssetId(),
    isSeriesAsset = seriesAsset != null,
    image = asset.images.loadLandscapeImage(),
    seriesImage = seriesAsset?.let { it.images.loadLandscapeImage() },
    duration = asset.durationMillis(),
    seasonEpisodeInfo = AssetTextUtils.seasonEpisodeInfo(asset),
    genres = asset.StringGenres(),
    formats = asset.StringFormats(),
    seriesSeason = (asset as? EpisodeAsset)?.seriesSeason,
    seriesEpisode = (asset as? EpisodeAsset)?.seriesEpisode,
    age = asset.age,
    ratingCategories = asset.ratingCategories ?: seriesAsset?.ratingCategories,
    type = asset.type.type
)

/**
 * Downloads the landscape image with title and returns its bytes.
 * Result cannot be null, but may be empty.
 */
private suspend fun List<AssetImage>.loadLandscapeImage(): ByteArray {
    // Do not allow this to crash the application.
    // This can be easily broken by a bad image URL.
    return withContext(Dispatchers.IO) {
        // Any exception thrown while resolving the URL, connecting or reading is caught below and
        // logged, and an empty array is returned in place of the image.
        try {
            // When there is no landscape image with title, an empty array is returned without any
            // network call.
            val landscape = getLandscapeWithTitle() ?: return@withContext byteArrayOf()
            val url = landscape.getUrl()

            val output = ByteArrayOutputStream()
            URL(url).openConnection().getInputStream().use { input ->
                val buffer = ByteArray(1024)
                // Copies the stream in 1 KB chunks until read returns -1 at the end of the stream.
                // use closes the input even if a read throws.
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) break
                    output.write(buffer, 0, read)
                }
            }
            output.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            byteArrayOf()
        }
    }
}

/**
 * Creates a bundle with the content, episode, season and series values.
 */
fun AssetData2.toAnalyticsBundle() = Bundle().apply {
    putString("content_title", title)
    // The episode number is converted to text before it is stored, while the season is put as it
    // stands.
    putString("episode_number", seriesEpisode?.toString())
    putString("season_number", seriesSeason)
    putString("series_title", seriesTitle())
}
