/*
 * Loads a library when the view is created, picks the row whose key matches the main component's
 * libraryRoot, and shows that row's collection in a RecyclerView with filter chips built from the
 * collection rows. The library request starts in onCreateView, but its LiveData is observed only
 * from onViewCreated on, so results always land after the RecyclerView is found. routeCollection
 * sends owner-grouped collections down an owner list path or a single-owner filter path; other
 * collections load their rows directly. All paths end in bindCollectionRows, which creates the
 * adapter once per view. onDestroyView clears the view-bound references so the next view builds
 * them again.
 */
package app.library

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.cache.DefaultViewModelFactoryProvider
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.observeLiveData
import app.di3.ViewIds
import app.di3.ViewIds2
import app.ratio.SpacingItemDecoration
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.LibraryCollection
import app.norvator.tv.norvator.model.tvapi.LibraryCollectionRows
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.LibraryComponent
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.model.tvapi.components.TopComponent
import app.norvator.tv.norvator.tvapi.ComponentFragment
import java.util.Locale

class LibraryFragment : ComponentFragment<LibraryComponent>() {

    companion object {
        /**
         * resolveRowTitle looks for this token in a comma-split query to find a row's title.
         */
        private const val CATEGORY_KEY = "category"
        /**
         * routeCollection matches this as a substring of each grouping value.
         */
        private const val OWNER = "owner"
    }

    /**
     * This fragment observes every view state on this view model, and it also sets the showOwners,
     * isOwnerFilter and currentOwner values on it.
     */
    private val libraryViewModel by viewModels<SettingsViewModel> { DefaultViewModelFactoryProvider() }
    /**
     * Stays null when no row key matches libraryRoot, and then nothing is routed.
     */
    private var currentLibraryCollection: LibraryCollection? = null

    private var recyclerView: RecyclerView? = null

    private var collectionAdapter: TVApiCollectionAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // If there is no main component, no load is requested and the screen stays empty.
        requestLibrary()
        return inflater.inflate(ViewIds2.fragment_libraries, container, false)
    }

    override fun onDestroyView() {
        // The adapter is detached before the fields are nulled, so the next view gets a new
        // adapter, because bindCollectionRows only creates one when the field is null.
        recyclerView?.adapter = null
        super.onDestroyView()
        collectionAdapter = null
        recyclerView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(ViewIds.recordings_components)

        observeLibraryRows()
    }

    /**
     * Only Populated moves on to routing; errors and Empty are only logged, and other states are
     * ignored.
     */
    private fun observeLibraryRows() = this.observeLiveData(libraryViewModel.libraryViewState) { viewState ->
        when (viewState) {
            is ViewState.Populated -> selectLibraryRow(viewState.data)
            is ViewState.ThrowableError -> viewState.throwable.printStackTrace()
            is ViewState.NorvatorError -> Log.e("LIBRARY_FRAGMENT", viewState.norvatorError.message)
            is ViewState.Empty -> logEmptyResponse()
            else -> {}
        }
    }

    private fun requestLibrary() {
        val component = mainComponentOrNull() ?: return
        libraryViewModel.loadLibrary(component.libraryName)
    }

    private fun selectLibraryRow(libraryRows: List<CollectionRow>) {
        // When keys repeat, the first matching row wins.
        val selectedRow = libraryRows.firstOrNull { it.key == mainComponentOrNull()?.libraryRoot }
        currentLibraryCollection = selectedRow?.collection

        currentLibraryCollection?.let {
            routeCollection(it)
        }
    }

    private fun routeCollection(libraryCollection: LibraryCollection) {
        val root = mainComponentOrNull()?.libraryRoot ?: ""

        // Collections grouped by owner show either the owner list or a single owner's collection
        when(libraryCollection.grouping?.any { it.value.contains(OWNER) }) {
            true -> {
                libraryViewModel.showOwners = true
                // A root that differs from the current navigation id means one owner is being
                // shown, so that owner's collection is filtered; otherwise the owner list is shown
                // next to the collection.
                when (root != currentNavigationComponent.id) {
                    true -> observeOwnerFilter(libraryCollection)
                    false -> observeOwnerCollection(libraryCollection)
                }
            }
            else -> observeCollection(libraryCollection)
        }
    }

    private fun observeOwnerCollection(libraryCollection: LibraryCollection) {
        observeCollection(libraryCollection)
        submitCollection(libraryCollection)

        // Owner collection rows become TopComponents, and then any owner filter passed in the
        // intent is applied.
        libraryViewModel.ownerCollectionsViewState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is ViewState.Populated -> bindOwnerComponents(state.data)
                else -> {}
            }
        }

        // If the adapter does not exist yet, this update does nothing, and createCollectionAdapter
        // seeds the owners later from the current value.
        libraryViewModel.ownersViewState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is ViewState.Populated -> collectionAdapter?.updateData(state.data)
                is ViewState.Empty -> logEmptyResponse()
                else -> {}
            }
        }
    }

    private fun observeOwnerFilter(libraryCollection: LibraryCollection) {
        libraryViewModel.isOwnerFilter = true
        submitCollection(libraryCollection)

        // Finds the owner pair whose row owner equals the navigation id, treating a null owner as
        // an empty string. It then publishes that AssetOwner and loads only that row's collection.
        libraryViewModel.ownersViewState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is ViewState.Populated -> state.data.firstOrNull { (it.second.owner ?: "") == currentNavigationComponent.id }?.let {
                    libraryViewModel.currentOwner.postValue(it.first)
                    observeCollection(it.second.collection)
                }
                else -> {}
            }
        }
    }

    private fun observeCollection(collection: LibraryCollection?) {
        // The load is requested even for a null collection, but an observer is attached only to a
        // non-null one.
        libraryViewModel.loadLibraryCollection(collection)
        collection?.let { handleCollectionObservation(it) }
    }

    private fun handleCollectionObservation(collection: LibraryCollection) {
        // View states are looked up by collection name, so a name the view model does not know
        // gets no observer.
        libraryViewModel.getCollectionsViewState(collection.name)?.observe(viewLifecycleOwner) {
            when (it) {
                is ViewState.Populated -> bindCollectionRows(it.data, collection.name)
                is ViewState.ThrowableError -> it.throwable.printStackTrace()
                is ViewState.NorvatorError -> Log.e("LIBRARY_FRAGMENT", it.norvatorError.message)
                is ViewState.Empty -> logEmptyResponse()
                else -> {}
            }
        }
    }

    private fun bindCollectionRows(collectionRows: LibraryCollectionRows, collectionName: String) = with(collectionRows) {
        // Later emissions reuse the existing adapter and only refresh it through
        // notifyDataSetChanged.
        if(collectionAdapter == null) {
            createCollectionAdapter(collectionRows, collectionName)
        }

        recyclerView?.setupRecyclerView()
        updateFilters(collectionRows)
        collectionAdapter?.notifyDataSetChanged()
    }

    private fun updateFilters(collectionRows: LibraryCollectionRows) = with(collectionRows) {
        // The empty query is the query of the "all" entry.
        val (allCollection, mappedCollections) = buildFilterComponents(collectionRows, "")

        initFilterComponent(
            allCollection,
            mappedCollections,
            libraryViewModel.removedCollectionViewState,
        )
    }

    private fun buildFilterComponents(collectionRows: LibraryCollectionRows, query: String): Pair<LibraryFilterComponent, List<LibraryFilterComponent>> = with(collectionRows) {
        // The "all" entry has a translated label capitalized for the default locale, no label or
        // params, and portrait images.
        val allCollection = LibraryFilterComponent(
            translator.translateArgs("sg.ui.action.all").capitalize(Locale.getDefault()),
            null,
            query,
            null,
            imageType = AdapterImageType.PORTRAIT,
        )

        val collections = collections.map { collectionRow ->
            val resolvedCollection = if (collectionRow.query.isNullOrBlank()) {
                libraryViewModel.withQueryLimit(collectionRow, null)
            } else {
                collectionRow
            }

            val queryTitle = resolveRowTitle(resolvedCollection)
            LibraryFilterComponent(
                    queryTitle,
                    resolvedCollection.label,
                    resolvedCollection.query,
                    resolvedCollection.queryParams,
                    collectionRow.imageType ?: imageType,
            )
        }.toMutableList().apply {
            // "All" is inserted at index 0, so three rows give four filters, and the same object
            // is also returned alone as the first pair value.
            add(0, allCollection)
        }

        allCollection to collections
    }

    private fun RecyclerView.setupRecyclerView() {
        // The layout manager and spacing decoration are added only on the first setup, so binding
        // again does not stack decorations.
        if (layoutManager == null) {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(SpacingItemDecoration(topPadding = 0, recyclerView = this))
        }
        setHasFixedSize(true)
        // The adapter is reassigned only when it is a different instance, so the list is not reset
        // on each bind.
        if (adapter !== collectionAdapter) adapter = collectionAdapter
    }

    // Without a title the row is named by the query value that follows the category key
    private fun resolveRowTitle(collectionRow: CollectionRow): String {
        val query = collectionRow.query
        val title = collectionRow.title
        // For example, the query "category,movies,sort,new" splits into four tokens, "category" is
        // at index 0, so the title is "movies". With no "category" token, indexOf gives -1 and the
        // first token is used. If "category" is the last token, the index is past the end and the
        // title is "".
        if (title.isNullOrBlank() && !query.isNullOrBlank()) {
            val split = query.split(",")
            return split.getOrNull(split.indexOf(CATEGORY_KEY) + 1) ?: ""
        }

        // A blank but non-null title is returned as it is.
        return collectionRow.title ?: ""
    }

    private fun bindOwnerComponents(ownerCollectionRows: List<CollectionRow>) {
        val components = ownerCollectionRows.map {
            // A null owner becomes an empty id, and a null title becomes an empty name while the
            // raw title is also passed.
            TopComponent (
                it.owner ?: "",
                it.title ?: "",
                it.title,
                null,
                currentNavigationComponent.mainComponent,
            )
        }

        setOwnerComponents(components)
        // This runs after setOwnerComponents so that the intent's owner id can be found among the
        // new components.
        applyOwnerFilterFromIntent()
    }

    private fun submitCollection(libraryCollection: LibraryCollection) {
        libraryViewModel.loadOwnerCollections(libraryCollection)
    }

    private fun applyOwnerFilterFromIntent() {
        val ownerFilter = activity?.intent?.getStringExtra("selected_owner_filter")

        if (!ownerFilter.isNullOrBlank()) {
            val ownerId = activity?.intent?.getStringExtra("selected_owner_filter")

            // The filter is applied only once
            activity?.intent?.putExtra("selected_owner_filter", "")
            // The extra is cleared before the lookup, so an owner id that matches no component is
            // dropped as well.
            getOwnerComponents()?.firstOrNull { it.id == ownerId }?.let {
                setOwnerComponentByName(it.id)
            }
        }
    }

    private fun logEmptyResponse() {
        Log.e("LIBRARY_FRAGMENT", "Empty response for library request.")
    }

    private fun createCollectionAdapter(collectionRows: LibraryCollectionRows, collectionName: String?) {
        collectionName ?: return

        collectionAdapter = TVApiCollectionAdapter(
            translator,
            collectionName,
            collectionRows.imageType,
            libraryViewModel,
            viewLifecycleOwner,
            libraryViewModel.seriesVodSubtitleProvider,
            { libraryFilterComponent -> onFilterComponentSelected(collectionRows, libraryFilterComponent) },
            { it -> onOwnerPairSelected(it) },
            this
        ).also { collectionAdapter ->
            (libraryViewModel.ownersViewState.value as? ViewState.Populated)?.data?.let {
                collectionAdapter.updateData(it)
            }
        }
    }

    private fun onFilterComponentSelected(collectionRows: LibraryCollectionRows, libraryFilterComponent: LibraryFilterComponent) {
        // The filter list is rebuilt from the captured rows on each selection, with "all" first as
        // in updateFilters.
        selectFilter(libraryFilterComponent, buildFilterComponents(collectionRows, "").second)
    }

    private fun onOwnerPairSelected(pair: Pair<AssetOwner, CollectionRow>) {
        // A row without an owner selects no component, but NoResults is still posted.
        pair.second.owner?.let { setOwnerComponentByName(it) }
        libraryViewModel.ownerViewState.postValue(ViewState.NoResults())
    }

}
