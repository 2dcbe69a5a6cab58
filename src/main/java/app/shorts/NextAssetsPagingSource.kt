/*
 * Pages short assets for a query from the TV API, chaining each load to the next-asset key that
 * the previous response returned. It also emits on initialPositionFlow where the initial short
 * sits in the list built up so far. A running count of loaded assets both offsets that position
 * and decides when an empty response calls onEmptyRow.
 */
package app.shorts

import kotlinx.coroutines.flow.MutableStateFlow
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.devices.repository.TvApiService
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.norvator.tv.norvator.model.tvapi.getData

internal class NextAssetsPagingSource(
    private val tvapiTransaction: TvApiService,
    private val query: String,
    private val initialShort: ShortShort?,
    private val initialPositionFlow: MutableStateFlow<Int>,
    private val onEmptyRow: () -> Unit,
    private val limit: Int? = null,
    private val sort: String? = null
) : PagingSource<String, ShortAsset>() {

    /**
     * Assets returned by earlier loads; it is the offset that emitInitialPosition adds to a
     * page-local index.
     */
    private var assetsCount = 0

    override fun getRefreshKey(state: PagingState<String, ShortAsset>): String? {
        // Refresh restarts from the nextKey of the page nearest the anchor, so it loads the page
        // after that one.
        return state.anchorPosition?.let { state.closestPageToPosition(it)?.nextKey }
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, ShortAsset> {
        val page = params.key

        val nextAssets = tvapiTransaction
            .getAssets(
                query = query,
                from = page,
                sort = sort,
                limit = limit ?: PAGE_SIZE
            )
            .getData() ?: run {
            // A response without data also calls onEmptyRow and fails this load.
            onEmptyRow()
            return LoadResult.Error(Throwable(NO_NEXT_ASSET_MESSAGE))
        }


        // Only an empty response while nothing has been loaded yet counts as an empty row.
        if (nextAssets.assets.isEmpty() && assetsCount == 0){
            onEmptyRow()
        }
        emitInitialPosition(assets = nextAssets.assets)

        // Added after emitting, so the emitted position excludes this page's own assets.
        assetsCount += nextAssets.assets.size

        // Paging runs forward only, and a null nextAsset ends it.
        return LoadResult.Page(
            data = nextAssets.assets,
            prevKey = null,
            nextKey = nextAssets.nextAsset
        )
    }

    // Emits the index of the initial short when it is part of the loaded assets.
    private suspend fun emitInitialPosition(assets: List<ShortAsset>) {
        initialShort ?: return
        // The index is offset by the assets of earlier pages: an initial short third in the second
        // page emits 2 plus the earlier count.
        assets.indexOfFirst { it.id == initialShort.id }
            .takeIf { it >= 0 }
            ?.let { initialPositionFlow.emit(assetsCount + it) }
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val NO_NEXT_ASSET_MESSAGE = "No next asset"
    }
}
