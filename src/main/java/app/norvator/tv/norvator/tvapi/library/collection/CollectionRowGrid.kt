/*
 * Shows a library collection as a grid of asset tiles and keeps it in step with the view model's
 * state for that collection. bindRow works out the column count and item cap from the screen width
 * and image type, then binds the section through the base class and subscribes to the collection's
 * state. If the view model already holds a value for the collection key, the subscription alone
 * renders it. Otherwise the grid is filled with placeholders and a load is requested. Populated
 * states configure and fill the adapter, while empty and error states ask the caller to remove the
 * row.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.amplitude.UserPreferences
import app.assets.AssetsAdapter
import app.deeplink.openShortsSearch
import app.discovery.ImageSizer
import app.episodes.SeriesTitleResolver
import app.library.SettingsViewModel
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.tvapi.FragmentNavigator
import amplitude.AssetAmplitudeData

class CollectionRowGrid(
    private val seriesVodSubtitleProvider: SeriesTitleResolver,
    context: Context,
) : LibrarySectionView<CollectionAdapter, CollectionRow, SettingsViewModel>(context, AdapterType.GRID) {

    /**
     * Item cap for one collection. It sizes the placeholder list and the load request, and it
     * trims populated assets. It stays zero until bindRow sets it.
     */
    private var numberOfElementsPerCollection: Int = 0
    /**
     * Span count given to GridLayoutManager, recomputed on every bindRow call.
     */
    private var numberOfElementsInColumn = 0
    /**
     * Read once at construction and shared by the column calculation and every ImageSizer built
     * here.
     */
    private val screenWidth = context.resources.displayMetrics.widthPixels

    override fun createAdapter(
        adapterImageType: AdapterImageType,
        showMoreClickListener: ((LibraryFilterComponent) -> Unit)?,
        data: CollectionRow,
        amplitudeParamsInterface: UserPreferences?
    ): CollectionAdapter =
        CollectionAdapter(
            assetAdapterCallback,
            adapterImageType,
            AdapterType.GRID,
            ImageSizer(adapterImageType = adapterImageType, context = context, screenWidth = screenWidth),
            numberOfElementsPerCollection,
            data,
            seriesVodSubtitleProvider,
            showMoreClickListener,
            amplitudeParamsInterface
        )

    /**
     * Reads the current numberOfElementsInColumn, so the span count depends on bindRow having set
     * that field first.
     */
    override fun createLayoutManager(adapterImageType: AdapterImageType): RecyclerView.LayoutManager =
        GridLayoutManager(context, numberOfElementsInColumn)

    fun bindRow(
        collectionRow: CollectionRow,
        adapterImageType: AdapterImageType,
        libraryViewModel: SettingsViewModel,
        fragmentViewLifecycleOwner: LifecycleOwner,
        removeRowCallback: (CollectionRow) -> Unit,
        showMoreClickListener: (LibraryFilterComponent) -> Unit,
        amplitudeParamsInterface: UserPreferences?
    ) {
        // toInt truncates the adaptive factor. For example, a factor of 4.7 gives 4 columns and
        // therefore a cap of 8 elements.
        numberOfElementsInColumn = ImageSizer.getAdaptiveFactor(screenWidth, adapterImageType).toInt()
        // The grid shows two rows of columns per collection
        numberOfElementsPerCollection = numberOfElementsInColumn * 2
        // Runs after both sizing fields are set, because createAdapter and createLayoutManager
        // read them.
        super.bindSection(collectionRow, libraryViewModel, collectionRow.rowTitle, adapterImageType, showMoreClickListener, amplitudeParamsInterface)
        // The observer is registered before the cache check, so an existing value and any later
        // loads both reach handleState.
        observeRowData(libraryViewModel, collectionRow, fragmentViewLifecycleOwner, removeRowCallback)
        // When a value is already held for this key, no placeholders are shown and no reload is
        // requested.
        if (hasCachedData(libraryViewModel, libraryViewModel.getCollectionKey(collectionRow))) return
        showPlaceholdersAndLoad(libraryViewModel, collectionRow)
    }

    private fun observeRowData(
        libraryViewModel: SettingsViewModel?,
        collectionRow: CollectionRow,
        fragmentViewLifecycleOwner: LifecycleOwner,
        removeRowCallback: (CollectionRow) -> Unit
    ) {
        libraryViewModel?.getCollectionAssetsViewState(libraryViewModel.getCollectionKey(collectionRow))?.observe(fragmentViewLifecycleOwner) {
            handleState(it, removeRowCallback, collectionRow)
        }
    }

    /**
     * Any non-null current value counts as cached, including an empty or error state.
     */
    private fun hasCachedData(libraryViewModel: SettingsViewModel?, assetsQuery: String): Boolean =
        libraryViewModel?.getCollectionAssetsViewState(assetsQuery)?.value != null

    /**
     * numberOfElementsPerCollection placeholders hold the grid's size while loadCollectionRow
     * fetches the same number of assets.
     */
    private fun showPlaceholdersAndLoad(libraryViewModel: SettingsViewModel?, collectionRow: CollectionRow) {
        (adapter as? CollectionAdapter)?.submitList(List(numberOfElementsPerCollection) { PlaceholderAsset() })
        libraryViewModel?.loadCollectionRow(collectionRow, numberOfElementsPerCollection)
    }

    private fun handleState(
        viewState: ViewState<NextAssetsModel>,
        removeRowCallback: (CollectionRow) -> Unit,
        collectionRow: CollectionRow
    ) {
        // States not listed here fall into the empty branch, which leaves whatever list is already
        // shown.
        when (viewState) {
            is ViewState.Populated -> {
                applyPopulatedState(viewState)
            }

            is ViewState.Empty, is ViewState.NorvatorError, is ViewState.ThrowableError -> removeRowCallback(collectionRow)
            else -> {}
        }
    }

    private fun applyPopulatedState(viewState: ViewState.Populated<NextAssetsModel>) {
        (adapter as? CollectionAdapter)?.apply {
            setSeriesGrouped(viewState.data.seriesGrouped)
            setPlaylist(viewState.data.playlist)
            // The adapter treats items as deletable whenever the response carries any
            // deletableType.
            setIsDeletable(viewState.data.deletableType != null)
            // Extra assets are dropped to respect the cap; 12 assets with a cap of 8 show only the
            // first 8. Shorter lists are shown as they are.
            submitList(viewState.data.assets.take(numberOfElementsPerCollection))
        }
    }

    /**
     * Passed to every CollectionAdapter this view creates. Only short clicks and amplitude
     * tracking act; asset, nav, load-more and refresh events are ignored.
     */
    val assetAdapterCallback = object : AssetsAdapter.Callback {
        override fun onShortClick(ss: ShortShort, amplitudeParamsInterface: UserPreferences?) {
            (adapter as? CollectionAdapter)?.row?.query?.let {
                context.openShortsSearch(it, ss, amplitudeParamsInterface)
            }
        }

        override fun onAssetAmplitude(asset: ShortAsset, assetAmplitudeData: AssetAmplitudeData) {
            // Tracking goes through FragmentNavigator using this view's context.
            FragmentNavigator.trackAssetFromData(context, asset, assetAmplitudeData)
        }

        override fun onAssetClick(asset: ShortAsset) {}

        override fun onNavClick(navAsset: ShortNav, amplitudeParamsInterface: UserPreferences?) {}

        override fun onLoadMore() {}

        override fun onRefresh() {}
    }
}
