/*
 * Turns a series into a one-line display title: either the episode tied to its stop marker or a
 * summary of its seasons. buildSeriesTitle reads the markers on the IO dispatcher and takes the
 * episode path only when both markers exist and the caller asks for it. The episode path falls
 * back to the season summary when no asset data comes back. Asset and collection fetches run on
 * thread pools held in the companion object and shared by all instances.
 */
package app.episodes

import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.config.AssetTextUtils
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import app.ui.support.infoLine
import app.channel.bouquet.StopMarkerRepository
import app.devices.repository.TvApiService
import app.di2.Translator

class SeriesTitleResolver(
    private val markersController: StopMarkerRepository,
    private val episodesCollectionManager: EpisodesCollectionManager,
    private val tvApiTransaction: TvApiService,
    private val translator: Translator
) {

    /**
     * Three separate pools of 128 threads each, one per kind of fetch, handed to the service calls
     * below.
     */
    private companion object {
        private val dispatcherAsset = Executors.newFixedThreadPool(128).asCoroutineDispatcher()
        private val dispatcherEpisodeNext = Executors.newFixedThreadPool(128).asCoroutineDispatcher()
        private val dispatcherCollection = Executors.newFixedThreadPool(128).asCoroutineDispatcher()
    }

    suspend fun buildSeriesTitle(series: ShortSeriesVod, includeEpisode: Boolean): String =
        withContext(Dispatchers.IO) {
            // The series marker supplies the asset id, and the second lookup gives that asset's
            // own marker, whose finished flag picks the fetch below.
            val episodeMarker = markersController.getSeriesStopMarker(series.id)
            val stopMarker = episodeMarker?.let { markersController.getStopMarker(it.assetId) }

            if (episodeMarker != null && stopMarker != null && includeEpisode) {
                buildEpisodeTitle(series, episodeMarker.assetId, stopMarker)
            } else {
                buildSeasonLabel(series)
            }
        }

    private suspend fun buildEpisodeTitle(
        series: ShortSeriesVod,
        assetId: String,
        episodeMarker: ShortStopMarker
    ): String {
        // A finished episode points to the next one; otherwise the marked asset itself is shown
        val asset = if (episodeMarker.finished) {
            tvApiTransaction.getShortAsset(assetId, dispatcherEpisodeNext)
        } else {
            tvApiTransaction.getAsset(assetId, dispatcherAsset)
        }.data
        // Null data falls through to the season label instead of producing an empty title.
        if (asset != null) {
            val episodeNumber = AssetTextUtils.episodeLabel(asset)
            return "$episodeNumber ${asset.title}"
        }
        return buildSeasonLabel(series)
    }

    private suspend fun buildSeasonLabel(series: ShortSeriesVod): String {
        val seasons = episodesCollectionManager.fetchCollection(series.id, dispatcherCollection)
        val seasonCount = seasons?.size ?: 0
        when {
            seasonCount == 0 -> return series.infoLine(translator)
            // With one season, its non-blank title is substituted, or else the count, which here
            // is 1.
            seasonCount == 1 -> return translator.translateAsync(
                "sg.ui.season.subst",
                seasons?.get(0)?.title?.takeIf { it.isNotBlank() } ?: seasonCount
            )
            seasons != null -> {
                // Numeric season titles forming a contiguous range are shown as "first - last"
                val rangeNumbers = seasons.mapNotNull { it.title?.toIntOrNull() }
                // Only the ends and the count are compared: titles "1","2","3" give 3 - 1 == 3 -
                // 1, so the range 1 to 3 is shown.
                if (rangeNumbers.size >= 2 && rangeNumbers.last() - rangeNumbers.first() == rangeNumbers.size - 1) {
                    return translator.translateAsync("sg.ui.seasons.subst", rangeNumbers.first(), rangeNumbers.last())
                }
            }
        }
        // Reached for non-numeric or non-contiguous titles and yields, for example, "4 " followed
        // by the translated seasons text.
        return "$seasonCount ${translator.translateAsync("sg.ui.seasons")}"
    }

}
