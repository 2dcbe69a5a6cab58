/*
 * Builds a CollectionPageDataSource whenever the paging library asks for one, such as on first
 * load or after the previous source is invalidated. Every source it makes gets the same service,
 * query, scope, view-state map and callbacks, so their results all go to the same observers.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import kotlinx.coroutines.CoroutineScope
import app.devices.repository.TvApiService
import app.di.factories.AssetLabelDecorator
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.QueryParams
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState

class CollectionDataSourceFactory(private val transaction: TvApiService,
                                  private val collectionName: String,
                                  private val viewState: Map<String, MutableLiveData<ViewState<Unit>>>,
                                  private val query: String,
                                  private val queryParams: QueryParams?,
                                  private val coroutineScope: CoroutineScope,
                                  private val isSeriesGrouped: (Boolean) -> Unit,
                                  private val playlistParams: (String?) -> Unit,
                                  private val deletableType: Map<String, ((DeletableType?) -> Unit)?>,
                                  private val dataMapper: AssetLabelDecorator) : DataSource.Factory<String, ShortAsset>() {

    /**
     * Each call returns a new data source, because an invalidated PageKeyedDataSource cannot be
     * reused.
     */
    override fun create(): DataSource<String, ShortAsset> =
        CollectionPageDataSource(transaction, collectionName, viewState, query, queryParams, coroutineScope, isSeriesGrouped, playlistParams, deletableType, dataMapper)
}
