/*
 * Shows one library collection row as a grid of assets that pages in from a shared
 * CollectionViewModel. A caller invokes bind first, which sets the lifecycle owner and view model,
 * builds a LibraryFilterComponent from the row and, when that yields a query, wires the query up.
 * Wiring registers callbacks on the view model, rebuilds the grid and its adapter, and adds
 * LiveData observers. Those observers feed paged lists into the adapter and loading or empty
 * states into the progress bar and empty text. A flow of deletable types from the view model can
 * trigger the same rebinding later.
 */
package app.library.collections

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import amplitude.AssetAmplitudeData
import app.amplitude.UserPreferences
import app.assets.AssetsAdapter
import app.deeplink.halfSafeSpaceMargin
import app.deeplink.openShortsSearch
import app.deeplink.spaceQuadruple
import app.di2.Translator
import app.di3.ViewIds
import app.di3.ViewIds2
import app.discovery.ImageSizer
import app.episodes.SeriesTitleResolver
import app.extensions.createViewScope
import app.ratio.SpacingItemDecoration
import app.ratio.getAdaptivePadding
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.model.tvapi.getDeletableTypeForReminder
import app.norvator.tv.norvator.model.tvapi.isUpdateRequired
import app.norvator.tv.norvator.tvapi.FragmentNavigator
import app.norvator.tv.norvator.tvapi.library.collection.CollectionViewModel
import app.ui.support.setMatchParent
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
class NavAssetsView @JvmOverloads constructor(context: Context) : FrameLayout(context) {

    /**
     * Looked up in init from the inflated layout; only updateViewState and setupRecyclerView
     * change them afterwards.
     */
    private val progress_bar: ContentLoadingProgressBar
    private val recycler_view: RecyclerView
    private val emptyView: TextView

    @Inject
    lateinit var translator: Translator
    /**
     * Set on every bind; every observer here is tied to it, and each removeObservers call uses it
     * to drop the ones added by earlier binds.
     */
    private lateinit var lifecycleOwner: LifecycleOwner
    private lateinit var collectionViewModel: CollectionViewModel
    @Inject
    lateinit var seriesVodSubtitleProvider: SeriesTitleResolver

    /**
     * Rebuilt on every bind; its query keys the per-collection LiveData and map entries in the
     * view model, and it is read again when clicks and deletable events arrive.
     */
    private lateinit var filterComponent: LibraryFilterComponent

    private fun createFilterComponent(
        collectionRow: CollectionRow,
        type: AdapterImageType
    ): LibraryFilterComponent {
        val collectionRowTitle = collectionRow.rowTitle
        val collectionTitle = collectionRow.title
        val collectionRowQuery = collectionRow.query
        val collectionRowQueryParams = collectionRow.queryParams
        return LibraryFilterComponent(collectionTitle, collectionRowTitle, collectionRowQuery, collectionRowQueryParams, type)
    }

    /**
     * Holds the running collector of deletable events so the next bind can cancel it.
     */
    private var deletableJob: Job? = null

    /**
     * Each call cancels the previous collector and starts a new one in the view scope, so only
     * the latest bind has a live collector.
     */
    private fun collectDeletableTypes(amplitudeParamsInterface: UserPreferences?) {
        deletableJob?.cancel()
        deletableJob = createViewScope().launch {
            collectionViewModel.deletableEvent.collect(FilterTypeCollector(amplitudeParamsInterface))
        }
    }

    /**
     * Rebuilds the grid from scratch for the current image type, so each bind starts clean. The
     * new adapter replaces pagedAdapter, so paged lists and flag changes reach only the latest
     * adapter.
     */
    private fun setupRecyclerView(amplitudeParamsInterface: UserPreferences?) {
        val imageType = filterComponent.imageType
        val screenWidth = context.resources.displayMetrics.widthPixels
        recycler_view.layoutManager = null
        // The adaptive factor is truncated, so a factor of 3.8 gives a grid of 3 columns.
        val spanCount = ImageSizer.getAdaptiveFactor(screenWidth, imageType).toInt()
        recycler_view.layoutManager = GridLayoutManager(context, spanCount)
        // Removes every earlier decoration so spacing from previous binds does not stack.
        while (recycler_view.itemDecorationCount > 0) {
            recycler_view.removeItemDecorationAt(0)
        }
        // Drops cached item views so none made for the previous adapter are reused by the new one.
        recycler_view.recycledViewPool.clear()
        val horizontal = context.halfSafeSpaceMargin
        val bottom = context.getAdaptivePadding()
        val vertical = context.spaceQuadruple
        // The adaptive padding, held in bottom, is passed as the inside horizontal padding.
        val startTopEndBottom = SpacingItemDecoration(horizontal, vertical, insideHorizontalPadding = bottom, recyclerView = recycler_view)
        recycler_view.addItemDecoration(startTopEndBottom)
        val type = AdapterType.GRID
        val imageSizer = ImageSizer(imageType, context, screenWidth = screenWidth)
        val adapter = app.norvator.tv.norvator.tvapi.library.collection.AssetsAdapter(assetAdapterCallback, imageType, type, imageSizer, amplitudeParamsInterface, seriesVodSubtitleProvider)
        pagedAdapter = adapter
        recycler_view.adapter = adapter

        // Posted so the relayout runs on a later main-thread pass, once the new layout manager,
        // decoration and adapter are attached.
        recycler_view.post { requestRelayout() }
    }

    private fun requestRelayout() {
        recycler_view.requestLayout()
        recycler_view.invalidate()
    }

    /**
     * Each init-state emission goes through refreshPagedList, which swaps the data observer.
     * View-state observers are cleared before one is added, so a rebind leaves only one.
     */
    private fun observeQuery(collectionRowQuery: String, amplitudeParamsInterface: UserPreferences?) {
        setupRecyclerView(amplitudeParamsInterface)
        collectionViewModel.getCollectionInitState(collectionRowQuery)?.observe(lifecycleOwner) {
            refreshPagedList(collectionRowQuery, it)
        }
        // With no view state for this query, the grid is still set up but the loading and empty
        // indicators keep their last visibility.
        val viewState = collectionViewModel.getCollectionViewState(collectionRowQuery) ?: return
        viewState.removeObservers(lifecycleOwner)
        viewState.observe(lifecycleOwner) {
            updateViewState(it)
        }
    }

    /**
     * Removes this owner's observers of the query's data before adding one, so repeated init
     * emissions don't deliver each paged list more than once.
     */
    private fun refreshPagedList(collectionRowQuery: String, isInit: Boolean) {
        collectionViewModel.getCollectionData(collectionRowQuery)?.removeObservers(lifecycleOwner)

        val collectionData = collectionViewModel.getCollectionData(collectionRowQuery) ?: return

        collectionData.observe(lifecycleOwner) { submitPagedList(it) }
    }

    /**
     * Does nothing until setupRecyclerView has created an adapter.
     */
    private fun submitPagedList(it: PagedList<ShortAsset>) {
        pagedAdapter?.submitList(it)
    }

    /**
     * Errors are only logged. The empty text shows only for Empty and the progress bar only for
     * Loading, so an error state hides both.
     */
    private fun updateViewState(viewState: ViewState<*>) {
        when (viewState) {
            is ViewState.ThrowableError<*> -> {
                Log.w(TAG, viewState.throwable)
            }
            is ViewState.NorvatorError<*> -> {
                Log.w(TAG, viewState.norvatorError.message)
            }
            else -> {}
        }
        if (viewState is ViewState.Empty<*>) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
        }
        progress_bar.visibility = if (viewState is ViewState.Loading<*>) View.VISIBLE else View.GONE
    }

    /**
     * Init-state observers are removed first because observeQuery adds a new one each time. The
     * grouping and playlist callbacks are single slots on the view model, so the latest bind
     * replaces them; the deletable setter is stored under the query.
     */
    private fun bindQuery(query: String, amplitudeParamsInterface: UserPreferences?) {
        collectionViewModel.getCollectionInitState(query)?.removeObservers(lifecycleOwner)
        collectionViewModel.applyFilterComponent(filterComponent)
        collectionViewModel.isSeriesGrouped = { isSeriesGrouped -> onRefreshChanged(isSeriesGrouped) }
        collectionViewModel.playlistParams = { title -> onTitleChanged(title) }
        collectionViewModel.deletableTypeSetter.put(query)  { set -> onDeletableTypeChanged(query, set) }
        observeQuery(query, amplitudeParamsInterface)
    }

    /**
     * Created once in init and handed to each new adapter; its handlers read whatever filter
     * component is current.
     */
    val assetAdapterCallback: AssetsAdapter.Callback

    /**
     * Injection has to run first because the empty text is translated with the injected
     * translator.
     */
    init {
        ExApplication.component.inject(this)
        assetAdapterCallback = AssetCallback(context)
        val view = inflate(context, ViewIds2.navAssetsLayout, this)
        view.setMatchParent()
        progress_bar = findViewById(ViewIds.progressBar)
        recycler_view = findViewById(ViewIds.recyclerView)
        emptyView = findViewById<TextView>(ViewIds.emptyText).apply {
            text = translator.translateArgs("sg.ui.library.no_data")
        }
    }

    /**
     * Must run before anything else on this view, since it assigns the lateinit lifecycle owner,
     * view model and filter component. Views bound with the same store owner share one
     * CollectionViewModel. Without a query, binding stops once the collector has started and no
     * grid is built.
     */
    fun bind(
        collectionRow: CollectionRow,
        imageType: AdapterImageType,
        viewModelStoreOwner: ViewModelStoreOwner,
        lifecycleOwner: LifecycleOwner,
        amplitudeParamsInterface: UserPreferences?
    ) {
        this.lifecycleOwner = lifecycleOwner
        collectionViewModel = ViewModelProvider(viewModelStoreOwner, ExApplication.component.viewModelFactory())
            .get(CollectionViewModel::class.java)
        collectDeletableTypes(amplitudeParamsInterface)
        filterComponent = createFilterComponent(collectionRow, imageType)
        val query = filterComponent.query ?: return
        bindQuery(query, amplitudeParamsInterface)
    }

    private fun onRefreshChanged(isSeriesGrouped: Boolean) {
        pagedAdapter?.setIsSeriesGrouped(isSeriesGrouped)
    }

    private fun onTitleChanged(title: String?) {
        pagedAdapter?.setPlaylist(title)
    }

    /**
     * The map falls back to a type derived from the query when none is requested. The adapter
     * allows deletion only when a type was actually requested, so a null request stores a non-null
     * type while deletion stays off.
     */
    private fun onDeletableTypeChanged(query: String, requestedType: DeletableType?) {
        collectionViewModel.deletableType.put(query, requestedType ?: query.getDeletableTypeForReminder())
        pagedAdapter?.setIsDeletable(requestedType != null)
    }

    /**
     * A short click opens a shorts search scoped to the current query and is dropped when there is
     * no query; asset analytics go to FragmentNavigator.trackAssetFromData.
     */
    private inner class AssetCallback(val context: Context) : AssetsAdapter.Callback {
        override fun onShortClick(short: ShortShort, amplitudeParamsInterface: UserPreferences?) {
            context.openShortsSearch(filterComponent.query ?: return, short, amplitudeParamsInterface)
        }

        override fun onAssetAmplitude(asset: ShortAsset, assetAmplitudeData: AssetAmplitudeData) =
            FragmentNavigator.trackAssetFromData(context, asset, assetAmplitudeData)
        override fun onAssetClick(asset: ShortAsset) {
        }

        override fun onNavClick(navAsset: ShortNav, amplitudeParamsInterface: UserPreferences?) {
        }

        override fun onLoadMore() {
        }

        override fun onRefresh() {
        }
    }


    /**
     * Replaced on each setupRecyclerView and null until the first bind gets that far.
     */
    private var pagedAdapter: app.norvator.tv.norvator.tvapi.library.collection.AssetsAdapter? = null

    companion object {
        private const val TAG = "NavAssetsView"
    }


    /**
     * Runs in the view scope started by collectDeletableTypes. A rebind rebuilds the grid,
     * callbacks and observers for the current query.
     */
    private inner class FilterTypeCollector(private val amplitudeParamsInterface: UserPreferences?) : FlowCollector<DeletableType> {
        override suspend fun emit(type: DeletableType) {
            // Emissions are ignored while the filter component has no query.
            val query = filterComponent.query ?: return
            val currentType = collectionViewModel.deletableType[query]
            // Rebind when the stored deletable type matches the emitted one or needs an update
            if (currentType == type || currentType.isUpdateRequired(type)) {
                bindQuery(query, amplitudeParamsInterface)
            }
        }

    }

}
