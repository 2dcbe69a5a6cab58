/*
 * Caches one paged asset flow per query string so repeated requests reuse pages already loaded. A
 * lookup miss builds a Pager, links its empty-row callback to a per-query event, and registers an
 * expirable whose callback clears both flow maps after five minutes. clearFlows and removeFlow
 * clear the same two maps by hand, while empty-state events and saved list scroll states stay in
 * their own maps under the same keys.
 */
package app.data

import android.os.Parcelable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.assets.paging.NextAssetPagingSource
import app.cache.ExpirableRowFactory
import app.devices.repository.TvApiService
import app.di.factories.AssetLabelDecorator
import app.discovery.ImageSizer
import app.livetv.AdapterType2
import app.livetv.isTabletOrPlayer
import app.vellaro.SingleLiveEvent
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.tvapi.QueryParams
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import kotlinx.coroutines.flow.Flow

class AssetPagingViewModel(
    private val transaction: TvApiService,
    private val dataMapper: AssetLabelDecorator
) : ViewModel() {

    private val flowMap = mutableMapOf<String, Flow<PagingData<ShortAsset>>>()
    private val flowMapExpirable = mutableMapOf<String, Expirable<String>>()
    private val emptyState = mutableMapOf<String, SingleLiveEvent<Boolean>>()
    private val recyclerViewState = mutableMapOf<String, Parcelable>()

    fun getPagedAssets(query: String, queryParams: QueryParams?): Flow<PagingData<ShortAsset>> {
        // A cache hit returns the stored flow as it is, so queryParams passed on later calls for
        // the same query are ignored until that entry is removed or expires.
        val pagingSource = flowMap[query] ?: run {
            // A new event replaces any earlier one, so observers obtained from getEmptyState
            // before a rebuild stop receiving empty-row signals.
            emptyState[query] = SingleLiveEvent()
            val flow = Pager(
                PagingConfig(pageSize = 10),
                pagingSourceFactory = {
                    NextAssetPagingSource(
                        transaction,
                        query,
                        onEmptyRow = {
                            emptyState[query]?.postValue(true)
                        },
                        queryParams?.sort,
                        queryParams?.limit ?: 10,
                        dataMapper
                    )
                }
            ).flow.cachedIn(viewModelScope)

            flowMap[query] = flow
            // Drops the cached flow once the expirable runs out
            ExpirableRowFactory.createExpirable(identifier = query, cacheTimeInSeconds = 5 * 60, viewModelScope) {
                flowMap.remove(query)
                flowMapExpirable.remove(query)
            }.also {
                flowMapExpirable[query] = it
            }
            flow
        }
        return pagingSource
    }

    fun clearFlows() {
        flowMap.clear()
        flowMapExpirable.clear()
    }

    fun removeFlow(query: String) {
        flowMap.remove(query)
        flowMapExpirable.remove(query)
    }

    fun getEmptyState(query: String): SingleLiveEvent<Boolean>? = emptyState[query]

    fun calculateItemSize(adapterType: AdapterType2, assetsItemSizeFinder: ImageSizer): Int = when {
        // Any adapter type that is not a tablet or player gets 1 instead of a measured width.
        adapterType.isTabletOrPlayer -> assetsItemSizeFinder.getItemWidth()
        else -> 1
    }

    fun getRecyclerViewState(): MutableMap<String, Parcelable> = recyclerViewState

    companion object
}
