/*
 * Loads a named library's rows, each row's nested collections and each collection's asset page,
 * and publishes every stage as a ViewState through LiveData. The maps share names and keys across
 * calls. loadLibrary and loadOwnerCollections create one LiveData per collection name, and
 * loadLibraryCollection later fills those entries. It also caches the rows and creates one asset
 * LiveData per row key, and loadCollectionRow posts into that. An entry has to exist before its
 * loader runs, or the results posted through the `?.` calls reach no observer.
 */
package app.library

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.BaseUrlHelper
import app.cache.AssetOwnerRepository
import app.devices.repository.TvApiService
import app.di2.ServiceLocator
import app.episodes.SeriesTitleResolver
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.LibraryCollection
import app.norvator.tv.norvator.model.tvapi.LibraryCollectionRows
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.QueryParams
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.handleViewState
import rxextensions.addTo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch

class SettingsViewModel(
    val seriesVodSubtitleProvider: SeriesTitleResolver,
    private val dp: ServiceLocator,
    private val baseUrlHelper: BaseUrlHelper,
    private val transaction: TvApiService,
    private val ownersUseCase: AssetOwnerRepository
) : ViewModel() {

    var isOwnerFilter = false
    /**
     * Only loadOwnerCollections writes this flag here, setting it to false when the owner-grouped
     * request returns no data.
     */
    var showOwners = false
    private val compositeDisposable = CompositeDisposable()

    val currentOwner = MutableLiveData<AssetOwner>()

    private val mutableLibraryViewState = MutableLiveData<ViewState<List<CollectionRow>>>()
    val libraryViewState: LiveData<ViewState<List<CollectionRow>>>
        get() = mutableLibraryViewState

    /**
     * Keyed by collection name; each entry is created empty by loadLibrary or loadOwnerCollections
     * before loadLibraryCollection fills it.
     */
    private val mutableCollectionsViewState = mutableMapOf<String, MutableLiveData<ViewState<LibraryCollectionRows>>>()
    /**
     * Keyed by getCollectionKey, so the row query when it has one, otherwise the nested
     * collection's name.
     */
    private val mutableCollectionAssets = mutableMapOf<String, MutableLiveData<ViewState<NextAssetsModel>>>()
    private val libraryCollectionRows = mutableMapOf<String, LibraryCollectionRows>()


    private val mutableOwnersViewState =
        MutableLiveData<ViewState<List<Pair<AssetOwner, CollectionRow>>>>()
    val ownersViewState: LiveData<ViewState<List<Pair<AssetOwner, CollectionRow>>>>
        get() = mutableOwnersViewState

    private val ownerCollectionRows =
        MutableLiveData<ViewState<List<CollectionRow>>>()
    val ownerCollectionsViewState: LiveData<ViewState<List<CollectionRow>>>
        get() = ownerCollectionRows

    val ownerViewState =
        MutableLiveData<ViewState<Pair<AssetOwner, CollectionRow>>>()

    private val mutableRemovedCollectionViewState =
        MutableLiveData<CollectionRow>()
    val removedCollectionViewState: LiveData<CollectionRow>
        get() = mutableRemovedCollectionViewState

    /**
     * Pairs each row with the first owner whose id equals the row's owner field, and drops rows
     * with no match. If rows A and B match but C does not, two pairs are posted; if none match,
     * Empty is posted.
     */
    private fun loadOwnerPairs(rows: LibraryCollectionRows) {
        viewModelScope.launch {

            mutableOwnersViewState.postValue(ViewState.Loading())
            val owners = mutableListOf<Pair<AssetOwner, CollectionRow>>()

            ownersUseCase.getOwners()?.let { userOwners ->
                rows.collections.forEach { collectionRow ->
                    userOwners.find { it.id == collectionRow.owner }?.let {
                        owners.add(it to collectionRow)
                    }
                }
                if (owners.isEmpty()) {
                    mutableOwnersViewState.postValue(ViewState.Empty())
                } else {
                    mutableOwnersViewState.postValue(ViewState.Populated(owners))
                }
            }
        }
    }

    // Copy of the collection whose query groups by the first grouping that refers to "owner"
    private fun keepOwnerGrouping(lib: LibraryCollection) =
        LibraryCollection(
            lib.name, lib.imageType,
            QueryParams(
                lib.params?.sort,
                lib.params?.limit,
                lib.grouping?.find { it.value.contains("owner") }?.let { it.value }
            ),
            lib.sorting,
            lib.grouping)

    /**
     * The caller chooses the key, so the result lands in whichever asset LiveData was registered
     * under it. A response with zero assets becomes Empty rather than an empty Populated state.
     */
    private fun loadCollectionAssets(query: String, sort: String?, limit: Int, key: String) {
        viewModelScope.launch {

            val collectionLive = mutableCollectionAssets[key]
            val response =
                transaction.getAssets(query, sort, limit = limit)

            response.handleViewState(collectionLive)?.let {
                if (it.assets.isNotEmpty()) {
                    collectionLive?.postValue(ViewState.Populated(it))
                } else {
                    collectionLive?.value = ViewState.Empty()
                }
            }
        }
    }

    /**
     * Fetches the collection's own rows and loads assets for the first row only, under the
     * collection's name. That matches the key getCollectionKey gives a row whose query is blank. A
     * missing or blank first query loads nothing.
     */
    private fun loadFirstRowAssets(collection: LibraryCollection, index: Int) {
        viewModelScope.launch {
            val result = transaction.getLibraryCollectionRows(collection)
            result.data?.collections?.getOrNull(0)?.run {
                if (query.isNullOrBlank()) {
                    return@run
                }
                loadCollectionAssets(query!!, queryParams?.sort, index, collection.name)
            }
        }
    }

    fun getLibraryRows(libraryName: String) = libraryCollectionRows[libraryName]

    fun getCollectionsViewState(collectionName: String): LiveData<ViewState<LibraryCollectionRows>>? =
        mutableCollectionsViewState[collectionName]

    /**
     * The cached rows are replaced by a copy without the row; list minus removes only its first
     * equal occurrence. The removed row is posted even when no rows are cached under that name.
     */
    fun removeCollectionRow(collectionRow: CollectionRow, collectionName: String) {
        libraryCollectionRows[collectionName]?.run {
            libraryCollectionRows[collectionName] = copy(collections = collections - collectionRow)
        }
        mutableRemovedCollectionViewState.postValue(collectionRow)
    }

    /**
     * Each emitted pair becomes a Populated owner state. An error is printed and ends the
     * subscription, which onCleared disposes.
     */
    fun subscribeOwnerClicks(ownerClickObservable: Observable<Pair<AssetOwner, CollectionRow>>) {
        ownerClickObservable
            .subscribe({
                ownerViewState.postValue(ViewState.Populated(it))
            },
                { it.printStackTrace() })
            .addTo(compositeDisposable)
    }

    fun getCollectionAssetsViewState(query: String): LiveData<ViewState<NextAssetsModel>>? =
        mutableCollectionAssets[query]

    fun loadLibrary(libraryName: String) {

        // A load already in flight makes this call a no-op, so repeated calls do not start
        // duplicate requests.
        if (mutableLibraryViewState.value is ViewState.Loading) {
            return
        }

        // Set synchronously rather than posted, so a second call right after this one already sees
        // Loading.
        mutableLibraryViewState.value = ViewState.Loading()

        viewModelScope.launch {
            val response = transaction.getLibraryRows(libraryName)
            response.handleViewState(mutableLibraryViewState)?.let {

                // Registers a LiveData for each nested collection name, so getCollectionsViewState
                // returns non-null once the library is shown.
                it.forEach { collectionRow ->
                    collectionRow.collection?.name?.let { name ->
                        mutableCollectionsViewState[name] = MutableLiveData()
                    }
                }
                mutableLibraryViewState.postValue(ViewState.Populated(it))
            }
        }
    }

    fun loadLibraryCollection(libraryCollection: LibraryCollection?) {
        viewModelScope.launch {
            val collectionLive = mutableCollectionsViewState[libraryCollection?.name]

            // A collection already loaded or loading is not fetched again. This check only works
            // once an entry exists for the name.
            if (collectionLive?.value is ViewState.Populated
                || collectionLive?.value is ViewState.Loading) {
                return@launch
            }

            if (libraryCollection == null) {
                collectionLive?.postValue(ViewState.Empty())
                return@launch
            }

            val response = transaction.getLibraryCollectionRows(libraryCollection)
            response.handleViewState(collectionLive)?.let {

                // Caches the rows for getLibraryRows and removeCollectionRow, then registers one
                // asset LiveData per row key before announcing the result.
                libraryCollectionRows[libraryCollection.name] = it

                it.collections.forEach { collectionRow ->
                    mutableCollectionAssets[getCollectionKey(collectionRow)] = MutableLiveData()
                }

                collectionLive?.postValue(ViewState.Populated(it))
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /**
     * Requests the collection regrouped by its owner grouping, registers LiveData per nested
     * collection, publishes the rows, then derives owner pairs from the same response.
     */
    fun loadOwnerCollections(libraryCollection: LibraryCollection) {
        viewModelScope.launch {
            val response =
                transaction.getLibraryCollectionRows(
                    keepOwnerGrouping(libraryCollection)
                )

            response.data?.let {

                it.collections.forEach { collectionRow ->
                    collectionRow.collection?.name?.let { name ->
                        mutableCollectionsViewState[name] = MutableLiveData()
                    }
                }
                ownerCollectionRows.postValue(ViewState.Populated(it.collections))
                loadOwnerPairs(it)
            } ?: run {
                // Without data no owner state is posted; only the flag is cleared.
                showOwners = false
            }
        }
    }

    fun loadCollectionRow(collectionRow: CollectionRow, queryLimit: Int) {
        if (collectionRow.query.isNullOrBlank()) {
            collectionRow.collection?.let { loadFirstRowAssets(it, queryLimit) }
        } else {
            loadCollectionAssets(
                collectionRow.query,
                collectionRow.queryParams?.sort,
                queryLimit,
                getCollectionKey(collectionRow)
            )
        }
    }

    /**
     * Example: a row with query "q1" gets key "q1". A row with a blank query and collection
     * "Films" gets "Films". A blank query without a collection gets "", so such rows share one
     * key.
     */
    fun getCollectionKey(collectionRow: CollectionRow) =
        if (collectionRow.query.isNullOrBlank()) {
            collectionRow.collection?.name ?: ""
        } else {
            collectionRow.query
        }

    /**
     * Turns a row that nests a collection into a query row: the collection name becomes the query,
     * the collection's sort and group are kept, and queryLimit becomes the limit. Because the name
     * is now the query, getCollectionKey still yields the same key, e.g. "Films".
     */
    fun withQueryLimit(collectionRow: CollectionRow, queryLimit: Int?) =  collectionRow.copy(
            query = collectionRow.collection?.name,
            queryParams = QueryParams(
            collectionRow.collection?.params?.sort,
            queryLimit,
            collectionRow.collection?.params?.group
        ),
            collection = null)

    fun buildOwnerHeroUrl(ownerId: String): String? {
        // An empty owner id or blank base URL yields null instead of a malformed path.
        if (ownerId.isEmpty() || baseUrlHelper.baseUrl.isNullOrBlank()) return null
        // A slash is added only when the base lacks one, and the id is percent-encoded. Base "cdn"
        // and id "a b" give "cdn/mmchan/partners/a%20b_default_hero.png".
        return "${baseUrlHelper.baseUrl}${if (baseUrlHelper.baseUrl.endsWith("/")) "" else "/"}mmchan/partners/${Uri.encode(ownerId)}_default_hero.png"
    }
}
