/*
 * Loads paged asset lists for named collections and libraries, each filed under the collection
 * name taken from the filter's query. applyFilterComponent passes a LibraryFilterComponent to
 * restartCollectionLoad. That method resets the name's init and view state, cancels any earlier
 * job for the same filter, and starts a coroutine that reruns the load on each resumeProcessEvent
 * emission. A library load first fetches second-level rows, publishes them and narrows the query
 * to the first row before the paged list is built. Callers should wait for getCollectionInitState
 * to emit true before reading getCollectionData, because the paged list is stored only inside that
 * coroutine.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import app.devices.repository.TvApiService
import app.di.factories.AssetLabelDecorator
import app.episodes.SeriesTitleResolver
import app.vellaro.SingleLiveEvent

import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.LibraryCollection
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.FilterComponent
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.model.tvapi.getData

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import java.util.Locale

/**
 * This view model serves both 'Collection' and 'Library' loads, with different input parameters.
 */
class CollectionViewModel(
    private val transaction: TvApiService,
    private val resumeProcessEvent: Flow<Unit>,
    private val _deletableEvent: MutableSharedFlow<DeletableType>,
    private val preferredLocale: StateFlow<Locale>,
    private val dataMapper: AssetLabelDecorator,
    val seriesVodSubtitleProvider: SeriesTitleResolver,
) : ViewModel() {

    /**
     * Replaced on every load, so it holds only the factory built by the most recent emission of
     * any collection.
     */
    private lateinit var collectionAssetDataSourceFactory: CollectionDataSourceFactory

    val deletableEvent: Flow<DeletableType> = _deletableEvent
    /**
     * Read from the flow on every access, so it reflects the latest preferred locale.
     */
    val locale: Locale
        get() = preferredLocale.value

    /**
     * Filled only inside the load coroutine, so lookups return null until the first resume
     * emission for that name.
     */
    private val collectionDataResults = mutableMapOf<String, LiveData<PagedList<ShortAsset>>>()
    private val initState = mutableMapOf<String, SingleLiveEvent<Boolean>>()
    /**
     * Each data source factory receives these callbacks when it is constructed, so reassigning
     * them affects only factories built afterwards.
     */
    var isSeriesGrouped: (Boolean) -> Unit = { }
    var playlistParams: (String?) -> Unit = { }
    fun getCollectionViewState(collectionName: String): LiveData<ViewState<Unit>>? =
        viewState[collectionName]

    fun getCollectionData(collectionName: String): LiveData<PagedList<ShortAsset>>? =
        collectionDataResults[collectionName]

    val deletableType = mutableMapOf<String, DeletableType?>()
    /**
     * Every data source factory receives this same map instance.
     */
    val deletableTypeSetter = mutableMapOf<String, (DeletableType?) -> Unit>()

    fun getCollectionInitState(collectionName: String): SingleLiveEvent<Boolean>? = initState[collectionName]

    private val secondFilterCollectionRows = MutableLiveData<ViewState<List<CollectionRow>>>()
    val secondFilterCollectionViewState: LiveData<ViewState<List<CollectionRow>>> = secondFilterCollectionRows

    private fun restartCollectionLoad(
        filterComponent: LibraryFilterComponent, isLibraryFilter: Boolean,
    ) {
        val collectionName = filterComponent.query ?: return
        // Declared outside the collector, so a later emission whose second-level fetch comes back
        // empty reuses the component chosen by an earlier emission.
        var finalFilterComponent = filterComponent
        initState[collectionName] = SingleLiveEvent()
        viewState[collectionName] = SingleLiveEvent()

        // Cancelling first stops an older collector for this filter from writing into the maps
        // that were just reset.
        refreshJobs[filterComponent]?.cancel()

        refreshJobs[filterComponent] = viewModelScope.launch {
            resumeProcessEvent.collect {
                // query second level
                val firstCollectionName = collectionName
                if (isLibraryFilter) {
                    val query = LibraryCollection(firstCollectionName, filterComponent.imageType, filterComponent.queryParams, null, null)
                    val collections = transaction.getLibraryCollectionRows(query).getData()?.collections
                    // Without second-level rows the original filter query is used unchanged.
                    if (!collections.isNullOrEmpty()) {
                        // only for libraries there is a second level
                        secondFilterCollectionRows.postValue(ViewState.Populated(collections))
                        finalFilterComponent = buildFilterComponent(filterComponent, collections)
                    }
                }
                // query final result
                finalFilterComponent.query?.let {
                    val collectionQueryId = it
                    collectionAssetDataSourceFactory =
                        CollectionDataSourceFactory(
                            transaction,
                            firstCollectionName,
                            viewState,
                            collectionQueryId,
                            finalFilterComponent.queryParams,
                            viewModelScope,
                            isSeriesGrouped,
                            playlistParams,
                            deletableTypeSetter,
                            dataMapper,
                        )
                    // Pages hold 20 items. The list is stored under the first-level name even when
                    // the query came from a second-level row, so getCollectionData works with the
                    // name the caller passed.
                    collectionDataResults[firstCollectionName] = LivePagedListBuilder(collectionAssetDataSourceFactory, 20).build()
                    // Here filterComponent.query equals collectionName, so this signals the init
                    // event created at the start of this load.
                    initState[filterComponent.query]?.postValue(true)
                }
            }
        }
    }

    /**
     * The caller checks that the list is non-empty before calling. A null row query becomes an
     * empty string, so the final-query step still runs.
     */
    private fun buildFilterComponent(
        filterComponent: LibraryFilterComponent,
        it: List<CollectionRow>,
    ) = LibraryFilterComponent(
        filterComponent.title,
        filterComponent.label,
        it[0].query.orEmpty(),
        it[0].queryParams,
        filterComponent.imageType,
    )

    /**
     * Keyed by the filter component object, so only a call with an equal component cancels an
     * earlier job, and a different component for the same collection name leaves its collector
     * running.
     */
    private val refreshJobs = hashMapOf<Any?, Job>()
    private val viewState = mutableMapOf<String, MutableLiveData<ViewState<Unit>>>()

    /**
     * Starts 'collection' or 'library' load.
     *
     * @param isLibraryFilter specified when we want to load a 'library', which has two level filters. As opposed to when
     * we want to load a 'collection' which has only one level.
     */
    fun applyFilterComponent(
        filterComponent: FilterComponent,
        isLibraryFilter: Boolean = false,
    ) {
        // Only library filter components start a load, and any other FilterComponent is ignored.
        when (filterComponent) {
            is LibraryFilterComponent -> {
                restartCollectionLoad(filterComponent, isLibraryFilter)
            }
            else -> {
            }
        }
    }
}
