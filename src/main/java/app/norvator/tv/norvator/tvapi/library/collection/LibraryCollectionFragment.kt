/*
 * Shows one library collection as a paged grid of assets, with second-level day filters built from
 * collection rows. onCreateView obtains a fragment-scoped CollectionViewModel and applies the
 * active filter component to it. onViewCreated then builds the grid and its adapter and, keyed by
 * the filter's query, wires view-model callbacks into the adapter and observes the init state, the
 * paged data and two view-state streams. Paged lists go straight to the adapter, row lists become
 * LibraryFilterComponent entries for initDayFilter, and section states toggle the empty and
 * progress views. The view model must exist before onViewCreated runs, and the adapter before any
 * callback or list reaches it.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assets.AssetsAdapter
import app.amplitude.UserPreferences
import app.deeplink.openShortsSearch
import app.deeplink.safeSpaceMargin
import app.deeplink.spaceQuadruple
import app.discovery.ImageSizer
import app.member.icons.DisplayUtils
import app.ratio.SpacingItemDecoration
import app.ratio.getAdaptivePadding
import res.R
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.LibraryComponent
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.norvator.tv.norvator.tvapi.FragmentNavigator
import amplitude.AssetAmplitudeData
import dates.DateFormatStyle
import java.text.SimpleDateFormat

class LibraryCollectionFragment : ComponentFragment<LibraryComponent>() {

    /**
     * Assigned in initViewModel, which runs from onCreateView before the layout is inflated.
     */
    private lateinit var collectionViewModel: CollectionViewModel
    /**
     * Created in setupRecyclerView and fed by the view-model callbacks and the paged-list observer
     * wired in onViewCreated, so grid setup has to happen first there.
     */
    private lateinit var pagedAdapter: app.norvator.tv.norvator.tvapi.library.collection.AssetsAdapter

    /**
     * Held only between onViewCreated and onDestroyView, and cleared there so the fragment keeps
     * no reference to the destroyed view hierarchy.
     */
    private var recyclerView : RecyclerView?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before inflation so the view model is ready when onViewCreated registers its
        // callbacks and observers.
        initViewModel()

        return inflater.inflate(R.layout.fragment_tvapi_library_filter_collection, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        refreshToolbar()

        // The adapter lives on as a fragment field, so it is detached from the old RecyclerView
        // before the view reference is dropped.
        recyclerView?.adapter = null
        recyclerView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the block below, because the callbacks and observers registered there
        // call into pagedAdapter.
        recyclerView = view.findViewById<RecyclerView>(R.id.rv_asset_collection)?.apply { setupRecyclerView(this) }
        // The filter's query serves as the asset group id that keys the deletable setter, the init
        // state and the paged data.
        activeFilterComponent?.query?.let { assetGroupId ->
            collectionViewModel.apply {
                isSeriesGrouped = { onLoadingChanged(it) }
                playlistParams = { onQueryChanged(it) }
                deletableTypeSetter.put(assetGroupId) { onDeletableChanged(it) }
                // Each init-state emission looks up the paged data for this id and submits
                // whatever list it emits; the Boolean itself is not read.
                getCollectionInitState(assetGroupId)?.observe(viewLifecycleOwner, Observer { observePagedList(assetGroupId, it) })
            }
        }

        activeFilterComponent?.query?.let {
            // Row lists for the day filters go to renderState, while the per-query view state
            // drives the empty and progress views.
            collectionViewModel.secondFilterCollectionViewState.observe(viewLifecycleOwner, Observer { renderState(it) })
            collectionViewModel.getCollectionViewState(it)?.observe(viewLifecycleOwner, Observer { state -> renderSectionState(view, state) })
        }
    }

    private fun initViewModel() {
        val activeFilterComponent = activeFilterComponent ?: return
        // Scoped to this fragment, so the same instance comes back when the view is re-created;
        // applyFilterComponent still runs on every onCreateView.
        collectionViewModel = ViewModelProvider(this, ExApplication.component.viewModelFactory())[CollectionViewModel::class.java]
                .also { it.applyFilterComponent(activeFilterComponent, true) }
    }

    private fun setupRecyclerView(rv: RecyclerView) {
        // Only a LibraryFilterComponent supplies an image type, so any other filter leaves the
        // grid without a layout manager or an adapter.
        val activeFilterComponent = activeFilterComponent as? LibraryFilterComponent ?: return
        val widthPixels = requireContext().resources.displayMetrics.widthPixels
        val imageSizer = ImageSizer(activeFilterComponent.imageType, requireContext(), screenWidth = widthPixels)
        val imgType = activeFilterComponent.imageType
        // The adaptive factor for this screen width and image type becomes the grid's span count,
        // not a pixel width.
        val imgWidthPx = ImageSizer.getAdaptiveFactor(widthPixels, imgType).toInt()

        rv.layoutManager = GridLayoutManager(context, imgWidthPx)
        rv.addItemDecoration(SpacingItemDecoration(requireContext().safeSpaceMargin, requireContext().spaceQuadruple, 0, getAdaptivePadding(requireContext()), rv))
        pagedAdapter = app.norvator.tv.norvator.tvapi.library.collection.AssetsAdapter(assetAdapterCallback, imgType, AdapterType.GRID, imageSizer, this, collectionViewModel.seriesVodSubtitleProvider)

        rv.adapter = pagedAdapter
    }

    private fun toFilterComponents(collectionRows: List<CollectionRow>): List<LibraryFilterComponent> =
        collectionRows
            .map { collectionRow ->
                val locale = collectionViewModel.locale
                // The first label parameter wins, then the row title, then an empty string, which
                // fails the date check and is used as is.
                val date = collectionRow.labelParams?.elementAtOrNull(0) ?: collectionRow.rowTitle ?: ""
                // Dates in yyyy-MM-dd form are shown in the short display format
                val label = if (date.isDateString()) {
                    // Parsed in the view model's locale; a null parse result keeps the raw string
                    // as the label.
                    SimpleDateFormat("yyyy-MM-dd", locale)
                        .parse(date)
                        ?.let { DisplayUtils.instance.formatRelativeDate(it.time, DateFormatStyle.SHORT) } ?: date
                } else date
                // Every derived filter uses portrait images, and it gets an empty query when the
                // row has none.
                LibraryFilterComponent(collectionRow.title, label, collectionRow.query.orEmpty(), collectionRow.queryParams, AdapterImageType.PORTRAIT)
            }
            .toMutableList()

    /**
     * matches requires the whole string to fit the pattern, so a date with any text around it
     * stays unformatted.
     */
    private fun String.isDateString(): Boolean = DATE_FORMAT_REGEX.toRegex().matches(this)

    /**
     * Only short clicks and analytics tracking are acted on; asset, nav, refresh and load-more
     * events do nothing here.
     */
    private val assetAdapterCallback: AssetsAdapter.Callback = object : AssetsAdapter.Callback {
        override fun onAssetClick(asset: ShortAsset) {}

        override fun onShortClick(shortAsset: ShortShort, amplitudeParamsInterface: UserPreferences?) {
            // Without a query or an attached context, the click is dropped.
            val query = activeFilterComponent?.query ?: return
            val ctx = context ?: return
            ctx.openShortsSearch(query, shortAsset, amplitudeParamsInterface)
        }

        override fun onAssetAmplitude(asset: ShortAsset, assetAmplitudeData: AssetAmplitudeData) {
            // requireContext throws if the fragment is no longer attached when tracking fires.
            FragmentNavigator.trackAssetFromData(requireContext(), asset , assetAmplitudeData)
        }

        override fun onNavClick(navAsset: ShortNav, amplitudeParamsInterface: UserPreferences?) {}

        override fun onRefresh() {}

        override fun onLoadMore() {}
    }

    companion object {
        /**
         * Four, two and two digits joined by hyphens; it checks only the shape, not whether month
         * or day are in range.
         */
        private const val DATE_FORMAT_REGEX = "([0-9]{4})-([0-9]{2})-([0-9]{2})"
        private const val TAG = "TvApiLibraryFilter"
    }

    /**
     * The Boolean from the view model's isSeriesGrouped callback is passed on to
     * setIsSeriesGrouped.
     */
    private fun onLoadingChanged(loading: Boolean) = pagedAdapter.setIsSeriesGrouped(loading)

    private fun onQueryChanged(query: String?) = pagedAdapter.setPlaylist(query)

    /**
     * Any non-null DeletableType turns deletion on; null turns it off.
     */
    private fun onDeletableChanged(deletable: DeletableType?) = pagedAdapter.setIsDeletable(deletable != null)

    /**
     * The observer is bound to viewLifecycleOwner, so list updates stop when the view is
     * destroyed.
     */
    private fun observePagedList(query: String, isInitialized: Boolean) =
        collectionViewModel.getCollectionData(query)?.observe(viewLifecycleOwner, Observer { submitPagedList(it) })

    private fun submitPagedList(list: PagedList<ShortAsset>) = pagedAdapter.submitList(list)

    /**
     * Loading, Empty and any other state leave the day filters untouched, and errors are only
     * logged.
     */
    private fun renderState(state: ViewState<*>) {
        // first() needs at least one row; the first row becomes the shown second-level (day)
        // filter, and the full list is passed alongside it.
        when (state) {
            is ViewState.Populated<*> -> toFilterComponents(state.data as List<CollectionRow>).run {
                initDayFilter(first(), this)
            }
            is ViewState.ThrowableError<*> -> Log.w(TAG, state.throwable)
            is ViewState.NorvatorError<*> -> Log.w(TAG, state.norvatorError.message)
            else -> {}
        }
    }

    private fun renderSectionState(view: View, state: ViewState<*>) {
        // After an error is logged, both indicators below are hidden, because the state is neither
        // Empty nor Loading.
        if (state is ViewState.ThrowableError<*>) Log.w(TAG, state.throwable)
        else if (state is ViewState.NorvatorError<*>) Log.w(TAG, state.norvatorError.message)

        // The views are looked up on every state change, and a view missing from the layout is
        // skipped.
        view.findViewById<TextView>(R.id.emptyView)?.visibility = if (state is ViewState.Empty<*>) View.VISIBLE else View.GONE
        view.findViewById<ContentLoadingProgressBar>(R.id.progress_bar)?.visibility = if (state is ViewState.Loading<*>) View.VISIBLE else View.GONE
    }

    /**
     * Prefers the active filter's label and falls back to the component id when there is no filter
     * or no label.
     */
    override val trackedName: String get() {
        val activeCurrentFilterComponent = activeFilterComponent
        activeCurrentFilterComponent?.label?.let { return it }
        return component.id
    }

}
