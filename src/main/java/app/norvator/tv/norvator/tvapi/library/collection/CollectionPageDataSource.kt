/*
 * Loads a collection's assets page by page from TvApiService and passes them to the paging
 * library, using the server's next-asset key to fetch each following page. The first load posts
 * Loading and then Empty or Populated into the view-state LiveData stored under collectionName. It
 * also reports series grouping, playlist and deletable type through the callbacks. Later pages
 * only add items. Every page is decorated by AssetLabelDecorator before it is delivered.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.devices.repository.TvApiService
import app.di.factories.AssetLabelDecorator
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.QueryParams
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.handleViewState

class CollectionPageDataSource(private val transaction: TvApiService,
                               private val collectionName: String,
                               private val viewState: Map<String, MutableLiveData<ViewState<Unit>>>,
                               private val query: String,
                               private val queryParams: QueryParams?,
                               private val coroutineScope: CoroutineScope,
                               private val isSeriesGrouped: (Boolean) -> Unit,
                               private val playlistParams: (String?) -> Unit,
                               private val deletableType: Map<String, ((DeletableType?) -> Unit)?>,
                               private val dataMapper: AssetLabelDecorator) :
    PageKeyedDataSource<String, ShortAsset>() {

    /**
     * Left empty because loadInitial sets previousPageKey to null, so paging only ever moves
     * forward.
     */
    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, ShortAsset>) {
    }

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, ShortAsset>) {
        // postValue works from any thread, so the state can be posted before and inside the
        // coroutine.
        viewState[collectionName]?.postValue(ViewState.Loading())
        coroutineScope.launch {
            val result = transaction.getCollectionAssets(query, queryParams?.sort, limit = PAGE_SIZE)
            // A null result ends this load at this point, before any state or callback below; the
            // view-state LiveData is passed in, presumably so failures are reported there.
            val viewStateResult = result.handleViewState(viewState[collectionName]) ?: return@launch
            val items = dataMapper.decorateAssetList(viewStateResult.assets)

            // Emptiness is checked after decoration, so Empty means the decorated list has no
            // items.
            when {
                items.isEmpty() -> viewState[collectionName]?.postValue(ViewState.Empty())
                else -> viewState[collectionName]?.postValue(ViewState.Populated(Unit))
            }

            isSeriesGrouped.invoke(viewStateResult.seriesGrouped)
            playlistParams.invoke(viewStateResult.playlist)
            // This callback is looked up by query, whereas view states are looked up by
            // collectionName, so the two maps need different keys.
            deletableType[query]?.invoke(viewStateResult.deletableType)

            // A null nextAsset means there are no more pages, and loadAfter is never called.
            callback.onResult(items, previousPageKey = null, nextPageKey = viewStateResult.nextAsset)
        }
    }

    /**
     * Later pages post no Loading, Empty or Populated state, so the row keeps the state from the
     * first load.
     */
    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, ShortAsset>) {
        val nextKey = params.key
        coroutineScope.launch {
            val result = transaction.getCollectionAssets(query, queryParams?.sort, nextKey, PAGE_SIZE)
            // This local name hides the viewState map field for the rest of the coroutine.
            val viewState = result.handleViewState(viewState[collectionName]) ?: return@launch
            val items = dataMapper.decorateAssetList(viewState.assets)
            callback.onResult(items, viewState.nextAsset)
        }
    }

    companion object {
        /**
         * Each request asks for 20 items; the paging library's requested load size in params is
         * not used.
         */
        private const val PAGE_SIZE = 20
    }

}
