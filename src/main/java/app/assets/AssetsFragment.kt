/*
 * Shows an asset grid for one component, filled either from a paged query or from an asset's
 * collection, and supports deleting selected items in edit mode. onCreateView builds a fresh view
 * model and starts the first load; onViewCreated then wires the views, the adapter, the state
 * observer and the scroll listener, in that order. currentAssetsList is the one list that every
 * handler changes and passes to the adapter. While a page loads it holds three PlaceholderAsset
 * entries, which the next Populated state replaces. Deleting goes through a confirmation dialog,
 * then clears the list and reloads from the first page.
 */
package app.assets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.amplitude.UserPreferences
import amplitude.AssetAmplitudeData
import app.cache.DialogHelper
import app.cache.TouchListener
import app.deeplink.safeSpaceMargin
import app.deeplink.spaceQuadruple
import app.di3.ViewIds
import app.di3.ViewIds2
import app.discovery.ImageSizer
import app.navigation.NavHandler
import app.navigation.NavRouter
import app.ratio.SpacingItemDecoration
import app.ratio.getAdaptivePadding
import app.resources2.AppResources
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.AssetsComponent
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.norvator.tv.norvator.tvapi.FragmentNavigator
import io.reactivex.SingleEmitter

class AssetsFragment : ComponentFragment<AssetsComponent>(), ComponentFragment.EditModeCallback {

    companion object

    /**
     * Shared by the observer, paging, selection and deletion code; it may hold PlaceholderAsset
     * entries while a load is pending.
     */
    private val currentAssetsList = ArrayList<ShortAsset>()

    private var recycler_view: RecyclerView? = null

    /**
     * Assigned only in initViewModel, and only when a main component exists.
     */
    private lateinit var tvApiAssetsViewModel: NextAssetsViewModel

    private var assetAdapter: AssetsAdapter? = null
    private var onDetachSub: SingleEmitter<Boolean>? = null

    private var assetComponent: AssetsComponent? = null

    private var empty_view: TextView? = null

    private var scrollListener: EndlessScrollListener? = null

    /**
     * Adapter events handled here; asset and short clicks do nothing.
     */
    private val assetAdapterCallback = object : AssetsAdapter.Callback {
        override fun onAssetClick(asset: ShortAsset) {
        }

        override fun onShortClick(short: ShortShort, amplitudeParamsInterface: UserPreferences?) {
        }

        override fun onAssetAmplitude(asset: ShortAsset, assetAmplitudeData: AssetAmplitudeData) {
            FragmentNavigator.trackAssetFromData(requireContext(), asset, assetAmplitudeData)
        }

        override fun onNavClick(
            navAsset: ShortNav,
            amplitudeParamsInterface: UserPreferences?
        ) {
            (activity as? NavHandler)?.let {
                // Routes only when the hosting activity implements NavHandler, using the view
                // model's feature level.
                NavRouter.routeNavAsset(it, navAsset, tvApiAssetsViewModel.featureLevel)
            }
        }

        override fun onRefresh() {
            // Passes true when no entry in the check map is true, or when the adapter or its map
            // is null.
            setDeleteEnabled(assetAdapter?.checkStateMap?.values?.none { it } ?: true)
        }

        override fun onLoadMore() {
            // Leaves edit mode before updating the delete button state, in the same way as
            // onRefresh.
            setEditMode(false)
            setDeleteEnabled(assetAdapter?.checkStateMap?.values?.none { it } ?: true)
        }

        override fun onCleared() {
            defaultSettings.eventTag("manage_content_accessed")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before inflation so that the view model exists when onViewCreated observes it.
        initViewModel()
        return inflater.inflate(ViewIds2.fragment_settings_main, container, false)
    }

    private fun initViewModel() {
        // Clearing the store makes ViewModelProvider build a new NextAssetsViewModel instead of
        // returning the one kept from an earlier view, so each view starts with fresh paging.
        viewModelStore.clear()
        currentAssetsList.clear()
        // Without a component nothing is loaded and tvApiAssetsViewModel stays unassigned.
        val component = mainComponentOrNull() ?: return
        assetComponent = component

        val viewModel = ViewModelProvider(
            this@AssetsFragment,
            ExApplication.component.viewModelFactory()
        ).get(NextAssetsViewModel::class.java)

        // A query loads paged assets; otherwise the collection of the component's asset is loaded
        assetComponent?.query?.let { query ->
            viewModel.loadNextAssets(
                query, assetComponent?.sort, true
            )
        } ?: assetComponent?.asset?.let { asset ->
            viewModel.loadCollectionAssets(
                asset.id,
                true
            )
        }

        tvApiAssetsViewModel = viewModel
    }

    override fun onDestroyView() {
        // Tells any subscriber waiting on this detach signal that the view is going away.
        onDetachSub?.onSuccess(true)
        // Detaches the adapter so the RecyclerView does not keep it after the view is destroyed.
        recycler_view?.adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        empty_view = view.findViewById(ViewIds.empty_view)
        recycler_view = view.findViewById(ViewIds.recycler_view)
        // Must run before setupScrollListener, which needs the GridLayoutManager set here; without
        // it the cast fails and no paging listener is added.
        setupAdapter(assetComponent?.asset)
        observeState()
        setupScrollListener()
        adjustRecyclerMargin()
        setupToolbar()
    }

    /**
     * Gives the list extra top spacing only on query screens (no asset) shown under a
     * NavComponent.
     */
    private fun adjustRecyclerMargin() {
        (currentNavigationComponent as? NavComponent)?.let {
            if (assetComponent?.asset == null) {
                recycler_view?.let {
                    val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
                    val marginTop = AppResources.DimenIds.resUpperE
                    layoutParams.topMargin = requireContext().resources.getDimensionPixelSize(marginTop)
                    it.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Does nothing unless the layout manager is a GridLayoutManager.
     */
    private fun setupScrollListener() {
        (recycler_view?.layoutManager as? GridLayoutManager)?.let {
            scrollListener = EndlessScrollListener(it, this)
            recycler_view?.addOnScrollListener(scrollListener as EndlessScrollListener)
        }
    }

    private fun observeState() {
        tvApiAssetsViewModel.mutableAssets.observe(viewLifecycleOwner) {
            when (it) {
                is ViewState.Populated -> {
                    empty_view?.visibility = View.GONE
                    toolbar?.show()
                    // Drops the three loading placeholders before appending the new page, so 10
                    // assets + 3 placeholders followed by a page of 5 gives 15 entries.
                    currentAssetsList.removeIf { it is PlaceholderAsset }
                    currentAssetsList.addAll(it.data.assets)
                    assetAdapter?.submitAssets(currentAssetsList)
                }
                is ViewState.Loading -> {
                    empty_view?.visibility = View.GONE
                    // Placeholders are added only when none are present, so repeated Loading
                    // states never stack more than three.
                    if (currentAssetsList.isEmpty() || currentAssetsList.any { asset -> asset is PlaceholderAsset }
                            .not()) {
                        val placeholders = ArrayList<ShortAsset>(3).apply {
                            repeat(3) {
                                add(PlaceholderAsset())
                            }
                        }
                        currentAssetsList.addAll(placeholders)
                        assetAdapter?.submitAssets(currentAssetsList)
                    }
                }
                else -> {
                    // Any state other than Populated or Loading replaces the grid with the
                    // no-content message.
                    showEmptyState()
                }
            }
        }
    }

    private fun setupAdapter(shortAsset: ShortAsset?) {
        // The component's seeMoreOrientation wins; otherwise landscape is used when an asset is
        // given and portrait when not.
        val typeFromComponent = assetComponent?.seeMoreOrientation?.let { AdapterImageType.fromString(it) }
        val imageType =
            typeFromComponent ?: if (shortAsset != null) AdapterImageType.LANDSCAPE else AdapterImageType.PORTRAIT
        val widthPixels = requireContext().resources.displayMetrics.widthPixels
        assetAdapter = AssetsAdapter(
            callback = assetAdapterCallback,
            adapterType = AdapterType.GRID,
            assetsItemSizeFinder = ImageSizer(
                imageType,
                requireContext(),
                screenWidth = widthPixels
            ),
            rowTitle = translator.translateOrElse(assetComponent?.label) { "" },
            seriesVodSubtitleProvider = tvApiAssetsViewModel.seriesVodSubtitleProvider,
        )
        val context = requireContext()
        recycler_view?.let {
            it.addItemDecoration(
                SpacingItemDecoration(
                    context.safeSpaceMargin,
                    context.spaceQuadruple,
                    insideHorizontalPadding = getAdaptivePadding(context),
                    recyclerView = it
                )
            )
            // Without an item animator, list replacements appear at once rather than animating.
            it.itemAnimator = null
            // The adaptive factor from screen width and image type is truncated to an Int column
            // count, for example 3.7 becomes 3 columns.
            val columns = ImageSizer.getAdaptiveFactor(widthPixels, imageType).toInt()
            it.layoutManager = GridLayoutManager(context, columns)
            it.setHasFixedSize(true)
            it.adapter = assetAdapter
            it.addOnItemTouchListener(TouchListener())
        }
    }

    private fun setupToolbar() {
        // The back arrow appears only on collection screens, where an asset is set.
        toolbar?.takeIf { assetComponent?.asset != null }?.setNavigationIcon("e9c8") {
            requireActivity().onBackPressed()
        }
    }

    /**
     * Clears the current list of assets, sets the view model state to loading
     * and requests the first page of the query again.
     */
    private fun reloadAssets() {
        currentAssetsList.clear()
        // Setting Loading straight away makes the observer add three placeholders to the now empty
        // list.
        tvApiAssetsViewModel.mutableAssets.value = ViewState.Loading()
        // Query screens reload the first page of the query; otherwise the collection is reloaded.
        if (assetComponent?.query != null) {
            // true asks for the first page again, as in initViewModel.
            tvApiAssetsViewModel.loadNextAssets(
                assetComponent?.query!!,
                assetComponent?.sort,
                true
            )
        } else {
            assetComponent?.asset?.id?.let {
                tvApiAssetsViewModel.loadCollectionAssets(it, true)
            }
        }
    }

    /**
     * Reports true only when the list is empty.
     */
    override val isAllSelected get() = currentAssetsList.isEmpty()

    override fun deselectAll() {
        assetAdapter?.markChecked(currentAssetsList)
        defaultSettings.eventTag("manage_content_delete_all")
    }

    override fun selectAll() {
        assetAdapter?.replaceAssets(currentAssetsList)
    }

    override fun onDeleteClicked() {
        // Keeps only the ids whose check flag is true.
        val checkedIds = assetAdapter?.checkStateMap
            ?.filterValues { it }
            ?.keys

        // Nothing checked: leaves edit mode without a dialog.
        if (checkedIds.isNullOrEmpty()) {
            setEditMode(false)
            return
        }
        val assetsToDelete = currentAssetsList.filter { it.id in checkedIds }
        // Without a deletable type the method stops here and stays in edit mode.
        val type = deletableType ?: return

        DialogHelper.confirmDeleteDownload(requireActivity()) {
            setEditMode(false)
            deleteAssets(assetsToDelete, type) {
                // Paging restarts from the top, so the listener's counters are reset before the
                // reload.
                scrollListener?.reset()
                reloadAssets()
                // Marks the content as changed once deletion has finished and the reload has been
                // requested.
                setContentChanged(true)
            }
        }
    }

    /**
     * Submits the assets without placeholders to the adapter.
     *
     * @param isLoadingMore A boolean indicating whether more assets are being loaded.
     *                      If true, this method does nothing.
     */
    private fun clearPlaceholders(isLoadingMore: Boolean) {
        // Filters placeholders only for the adapter; currentAssetsList keeps them until the next
        // Populated state removes them.
        if (!isLoadingMore && currentAssetsList.isNotEmpty().and(currentAssetsList.any { it is PlaceholderAsset }) == true) {
            assetAdapter?.submitAssets(currentAssetsList.filterNot { it is PlaceholderAsset })
        }
    }

    /**
     * Restores the checked state of the assets in the adapter.
     *
     * This method sets the check state map of the assetAdapter to the provided map.
     *
     * @param map A map where the keys are asset IDs and the values are boolean indicating whether the asset is checked or not.
     */
    override fun restoreCheckedState(map: HashMap<String, Boolean>) {
        // Replaces the adapter's map with the one passed in rather than merging them.
        assetAdapter?.checkStateMap = map
    }

    /**
     * Retrieves the current state of the asset adapter's check status map.
     *
     * Each key is an asset ID and the corresponding value
     * is a Boolean indicating whether the asset is checked (true) or not (false).
     *
     * @return The current state of the asset adapter's check status map, or null if the assetAdapter is null.
     */
    override fun getCheckedState(): HashMap<String, Boolean>? {
        return assetAdapter?.checkStateMap
    }

    override fun setMode(mode: ComponentFragment.ScreenMode) {
        // Resubmits the whole current list so the adapter can redraw it for the new mode.
        assetAdapter?.submitAssetsWithMode(currentAssetsList, mode)
    }

    /**
     * Hides the toolbar, clears the adapter and shows the empty state view with a message
     * indicating that there is no content.
     */
    private fun showEmptyState() {
        // Does nothing if the layout has no empty view, so the grid and toolbar stay as they are.
        empty_view?.let {
            toolbar?.hide()
            assetAdapter?.submitAssets(emptyList())
            it.visibility = View.VISIBLE
            it.text = translator.translateArgs("sg.ui.error.no_content")
        }
    }

    /**
     * Requests the next page when scrolling nears the end of the grid; the base class receives the
     * grid manager and the value 2.
     */
    inner class EndlessScrollListener(
        manager: GridLayoutManager,
        private val fragment: AssetsFragment
    ) : app.member.icons.EndlessScrollListener(manager, 2) {

        override fun onLoadMore() {
            // Uses the same query-or-collection choice as reloadAssets, but passes false where
            // first-page loads pass true.
            if (fragment.assetComponent?.query != null) {
                fragment.tvApiAssetsViewModel.loadNextAssets(
                    fragment.assetComponent?.query!!,
                    fragment.assetComponent?.sort,
                    false
                )
            } else {
                // With no query and no asset id this branch yields null, so clearPlaceholders is
                // skipped.
                fragment.assetComponent?.asset?.id?.let {
                    fragment.tvApiAssetsViewModel.loadCollectionAssets(
                        it,
                        false
                    )
                }
            }?.let {
                // The load call's Boolean result becomes isLoadingMore, so placeholders are hidden
                // from the adapter only when it returns false.
                clearPlaceholders(it)
            }
        }

    }
}
