/*
 * Loads assets for a query page by page for the Paging library, keyed by the string cursor each
 * response returns as nextAsset. Each page passes through the AssetLabelDecorator before delivery,
 * and onEmptyRow fires when a response has no data or the very first page is empty.
 */
package app.assets.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.getData
import app.di.factories.AssetLabelDecorator
import app.devices.repository.TvApiService

class NextAssetPagingSource(
        private val tvapiTransaction: TvApiService,
        private val query: String,
        private val onEmptyRow: () -> Unit,
        private val sort: String?,
        private val limit: Int?,
        private val dataMapper: AssetLabelDecorator,
) : PagingSource<String, ShortAsset>() {

    /**
     * Running total of assets delivered by this source, used to tell an empty first page from an
     * empty later one.
     */
    private var assetsCount = 0

    override fun getRefreshKey(state: PagingState<String, ShortAsset>): String? {
        // A refresh restarts from the next key of the page nearest the anchor, and is null when
        // there is no anchor.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.nextKey
        }
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, ShortAsset> {
        val nextKey = params.key
        // A null limit falls back to PAGE_SIZE, so 10 assets are requested.
        val result = tvapiTransaction.getAssets(query, nextKey, sort, limit ?: PAGE_SIZE)
        val data = result.getData()
        if (data == null) {
            onEmptyRow()
            return LoadResult.Error(Throwable(NO_NEXT_ASSET_MESSAGE))
        } else {
            if (data.assets.isEmpty() && assetsCount == 0) {
                onEmptyRow()
            }
            assetsCount += data.assets.size
            val decoratedAssets = dataMapper.decorateAssetList(data.assets)
            return LoadResult.Page(data = decoratedAssets, prevKey = null, data.nextAsset)
        }
    }

    companion object {
        private const val PAGE_SIZE = 10
        private const val NO_NEXT_ASSET_MESSAGE = "No next asset"
    }
}
