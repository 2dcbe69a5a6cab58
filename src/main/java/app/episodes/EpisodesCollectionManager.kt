package app.episodes

import app.devices.repository.TvApiService
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.data
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Reads a series' seasons: the rows of the episodes collection ([episodeCollection]) for the
 * series, one row a season, titled with the season.
 */
class EpisodesCollectionManager(
    private val transaction: TvApiService,
    private val episodeCollection: String
) {

    /** The season rows of the series [seriesId]; null when the collection can't be loaded. */
    suspend fun fetchCollection(seriesId: String, dispatcher: CoroutineDispatcher): List<CollectionRow>? =
        withContext(dispatcher) {
            transaction.getCollectionRows(episodeCollection, null, null, null, seriesId).data
        }
}
