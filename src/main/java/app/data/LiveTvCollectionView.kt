package app.data

import android.content.Context
import android.os.Parcelable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.amplitude.UserPreferences
import app.assets.paging.AssetDiffCallback
import app.deeplink.safeSpaceMargin
import app.deeplink.spaceDouble
import app.deeplink.spaceQuadruple
import app.discovery.ImageSizer
import app.extensions.awaitFirst
import app.livetv.AdapterType2
import app.livetv.isPlayer
import app.livetv.isTabletOrPlayer
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.ratio.SpacingItemDecoration
import app.ratio.getAdaptivePadding
import app.resources2.AppResources
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.tvapi.tv.comons.CollectionRowView
import app.ui.channels.ChannelsAdapter
import app.ui.channels.ChannelsAdapter.ChannelCallback
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ui.tab.TabModel

class LiveTvCollectionView(context: Context) : CollectionRowView(context) {

    private var liveTvAdapter: ChannelsAdapter? = null
    private var removeChannelsObserver: (() -> Unit)? = null
    private lateinit var pagingAdapter: ChannelPagingAdapter
    /**
     * Completed on the first Populated state, even if the tab filter leaves it Empty. Later
     * completes are no-ops, and scrollToProgram waits on it while ChannelsAdapter is attached.
     */
    private val dataLoaded = CompletableDeferred<Unit>()
    /**
     * Read once when the view is built, so the grid span count uses the width at that moment.
     */
    private val screenWidth = context.resources.displayMetrics.widthPixels
    /**
     * A constructor argument of both adapters, so it must be set before either adapter is created.
     */
    private var isInPlayerMode: Boolean = false

    /**
     * Applies the layout manager and the spacing item decoration for the given adapter type.
     */
    private fun applyLayoutManager(adapterType: AdapterType2, adapterImageType: AdapterImageType) {
        val layoutManager = chooseLayoutManager(adapterType, adapterImageType)

        val spacing = context.safeSpaceMargin
        // Only tablet or player layouts get extra content spacing and a start padding; others use
        // 0 for both.
        val contentSpacing = if (adapterType.isTabletOrPlayer) context.spaceQuadruple else 0
        val leftPadding = if (adapterType.isTabletOrPlayer) getAdaptivePadding(context) else 0
        val itemDecoration = SpacingItemDecoration(spacing, contentSpacing, insideHorizontalPadding = leftPadding, recyclerView = recyclerView)

        // Clear existing item decorations
        while (recyclerView.itemDecorationCount > 0) {
            // bindTab runs again when a recycled row is rebound, so without this the spacing would
            // be added once per bind.
            recyclerView.removeItemDecorationAt(0)
        }

        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(itemDecoration)
    }

    /**
     * Creates and configures a GridLayoutManager for the RecyclerView.
     *
     * This function is responsible for initializing a GridLayoutManager with an appropriate span count
     * based on the screen width and the image type.
     *
     * @param adapterImageType The type of adapter image used to calculate the number of spans in the grid.
     * @return A GridLayoutManager instance configured with the specified span count.
     */
    private fun createGridLayoutManager(adapterImageType: AdapterImageType): GridLayoutManager {
        // Whole-row items below use this same value, so they always span the full grid width.
        val spanCount = ImageSizer.getAdaptiveFactor(screenWidth, adapterImageType).toInt()
        val layoutManager = GridLayoutManager(context, spanCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Falls back to one span when liveTvAdapter is null or has no item at this position.
            override fun getSpanSize(position: Int): Int {
                // Items of view type 3 and 5 take the whole row
                return (liveTvAdapter?.items?.getOrNull(position)?.let {
                    when (it.viewType) {
                        3, 5 -> spanCount
                        else -> 1
                    }
                } ?: 1)
            }
        }
        return layoutManager
    }


    /**
     * Returns the size of the item based on the adapter type and the image sizer.
     *
     * @param adapterType The type of adapter to determine the item size for.
     * @param assetsItemSizeFinder The image sizer used to calculate the column count.
     * @return The size of the item in pixels. If the view model reports a single column, returns the pixel size defined by `AppResources.DimenIds.singleColumnItemWidth`,
     * otherwise returns the size of the item from the [ImageSizer].
     */
    private fun measureItemSize(adapterType: AdapterType2, assetsItemSizeFinder: ImageSizer): Int {
        // A single column uses a fixed dimension instead of the ImageSizer width.
        return if (viewModel.calculateItemSize(adapterType, assetsItemSizeFinder) == 1) {
            context.resources.getDimensionPixelSize(AppResources.DimenIds.singleColumnItemWidth)
        } else {
            assetsItemSizeFinder.getItemWidth()
        }
    }


    /**
     * Creates and configures a LinearLayoutManager based on the adapter type.
     *
     * For [AdapterType2.LINEAR_LIVE_TV] this function returns a vertical LinearLayoutManager,
     * otherwise a horizontal LinearLayoutManager.
     *
     * @param adapterType The type of adapter which determines the orientation of the LinearLayoutManager.
     * @return A LinearLayoutManager instance configured with the specified orientation.
     */
    private fun createLinearLayoutManager(adapterType: AdapterType2): LinearLayoutManager {
        // Only LINEAR_LIVE_TV scrolls vertically; every other non-grid type is a horizontal row.
        return if (adapterType == AdapterType2.LINEAR_LIVE_TV) {
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        } else {
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    /**
     * Chooses the appropriate layout manager for the RecyclerView based on the given adapter type.
     *
     * @param adapterType The type of adapter that determines the layout manager.
     * @param adapterImageType The type of image adapter used for sizing.
     * @return A LinearLayoutManager or its subclass, configured according to the adapter type.
     */
    private fun chooseLayoutManager(adapterType: AdapterType2, adapterImageType: AdapterImageType): LinearLayoutManager {
        return when (adapterType) {
            // GridLayoutManager extends LinearLayoutManager, so the LinearLayoutManager casts in
            // scroll restore and scrollToProgram work for every adapter type.
            AdapterType2.GRID -> createGridLayoutManager(adapterImageType)
            else -> createLinearLayoutManager(adapterType)
        }
    }
    /**
     * Creates and configures a ChannelsAdapter based on the provided adapter type.
     *
     * @param adapterType The type of adapter to be created (e.g., including linear or grid live TV).
     * @param amplitudeParamsInterface The interface for accessing Amplitude parameters.
     * @return A configured ChannelsAdapter instance.
     */
    private fun createLiveTvAdapter(adapterType: AdapterType2, amplitudeParamsInterface: UserPreferences?): ChannelsAdapter {
        // Player layouts size items with PlayerRegular. The image width below is always measured
        // with Regular.
        val assetRenderType = if (adapterType.isPlayer) RenderType.PlayerRegular else RenderType.Regular
        // Always landscape, whatever adapterImageType bindTab received.
        val adapterImageType = AdapterImageType.LANDSCAPE
        val assetsItemSizeFinder = ImageSizer(adapterImageType, context, assetRenderType)

        return ChannelsAdapter(
            flavorConstants = flavorConstants,
            adapterType = adapterType,
            translator = translator,
            recommendedWidth = measureItemSize(adapterType, assetsItemSizeFinder),
            adapterImageType = adapterImageType,
            recommendedWidthForRegular = assetsItemSizeFinder.getItemWidth(RenderType.Regular),
            calculatedHeight = assetsItemSizeFinder.getImageHeight(),
            isInPlayerMode,
            amplitudeParamsInterface
        )
    }

    /**
     * Creates and configures a ChannelPagingAdapter based on the provided parameters.
     *
     * @param adapterCallback The callback to be invoked for channel actions.
     * @param adapterType The type of adapter being used.
     * @param queryCallback A callback to handle queries.
     * @return A configured ChannelPagingAdapter instance.
     */
    private fun createPagingAdapter(
        adapterCallback: ChannelCallback,
        adapterType: AdapterType2,
        queryCallback: (String) -> Unit
    ): ChannelPagingAdapter {
        val assetRenderType = if (adapterType.isPlayer) RenderType.PlayerRegular else RenderType.Regular
        val adapterImageType = AdapterImageType.LANDSCAPE
        val assetsItemSizeFinder = ImageSizer(adapterImageType, context, assetRenderType)

        return ChannelPagingAdapter(
            AssetDiffCallback,
            flavorConstants,
            adapterCallback,
            adapterType,
            queryCallback,
            measureItemSize(adapterType, assetsItemSizeFinder),
            adapterImageType,
            assetsItemSizeFinder.getItemWidth(RenderType.Regular),
            assetsItemSizeFinder.getImageHeight(),
            isInPlayerMode
        )
    }

    /**
     * Sets up the Live TV adapter and observes the view state changes.
     *
     * @param tabModel The model for the tab.
     * @param adapterCallback The callback for channel interactions.
     * @param adapterType The type of adapter to be set up.
     * @param amplitudeParamsInterface The interface for accessing Amplitude parameters.
     */
    private fun setupLiveTvAdapter(tabModel: TabModel, adapterCallback: ChannelCallback, adapterType: AdapterType2, amplitudeParamsInterface: UserPreferences?) {
        liveTvAdapter = createLiveTvAdapter(adapterType, amplitudeParamsInterface)
        recyclerView.adapter = liveTvAdapter
        liveTvAdapter?.callback = adapterCallback

        val channels = tabModel.channels
        val observer = Observer<ViewState<List<BouquetChannelModel>>> { viewState ->
            var finalState = viewState
            // States other than Populated go to the adapter unchanged.
            val isPopulated = viewState is ViewState.Populated
            if (isPopulated) {
                val filtered = tabModel.filter.invoke((viewState as ViewState.Populated).data)
                // A list that the tab filter empties is shown as Empty, not as an empty Populated.
                finalState = if (filtered.isNotEmpty()) ViewState.Populated(filtered) else ViewState.Empty()
            }
            liveTvAdapter?.setChannelsState(finalState)
            if (isPopulated) {
                dataLoaded.complete(Unit)
            }
        }
        channels?.observe(lifecycleOwner, observer)
        removeChannelsObserver = { channels?.removeObserver(observer) }
    }

    /**
     * pagingAdapter is only assigned when bindTab sees a collectionRow. Calling this before then
     * throws UninitializedPropertyAccessException.
     */
    override suspend fun submitPagingData(assets: PagingData<ShortAsset>) = pagingAdapter.submitData(assets)

    /**
     * Binds the view to the specified tab model and initializes necessary components.
     *
     * @param tabId The ID of the tab to bind.
     * @param tabModel The model containing tab data.
     * @param adapterImageType The type of adapter image to use.
     * @param adapterCallback The callback for channel interactions.
     * @param viewModelStoreOwner The view model store owner.
     * @param lifecycleOwner The lifecycle owner for the view.
     * @param adapterType The type of adapter to set up.
     */
    fun bindTab(
        tabId: Int,
        tabModel: TabModel,
        adapterImageType: AdapterImageType,
        adapterCallback: ChannelCallback,
        viewModelStoreOwner: ViewModelStoreOwner,
        lifecycleOwner: LifecycleOwner,
        adapterType: AdapterType2,
        isInPlayerMode: Boolean,
        amplitudeParamsInterface: UserPreferences?,
    ) {
        // need to set the value before the dataloading process to set the value to the adapter
        this.isInPlayerMode = isInPlayerMode

        // Kept ahead of adapter creation, which reads viewModel and lifecycleOwner.
        initialize(tabId, viewModelStoreOwner, lifecycleOwner)

        // The layout manager is in place before either adapter is attached.
        applyLayoutManager(adapterType, adapterImageType)

        // A recycled row drops the observer of the tab it showed before, which would otherwise
        // keep pushing that tab's channels into this row's adapter.
        removeChannelsObserver?.invoke()

        val collectionRow = tabModel.collectionRow
        // The elvis also runs when collectionRow exists but its query is null. The live TV adapter
        // then replaces the paging adapter, and the tab title is used.
        val title = if (collectionRow != null) {
            // The query string is ignored; every callback reloads the same collection row.
            pagingAdapter = createPagingAdapter(adapterCallback, adapterType) { _ ->
                loadCollectionRow(collectionRow)
            }
            recyclerView.adapter = pagingAdapter
            queryRow(collectionRow)
            collectionRow.query
        } else {
            null
        } ?: setupLiveTvAdapter(tabModel, adapterCallback, adapterType, amplitudeParamsInterface).let {
            tabModel.title
        }

        observeQueryState(title)

        // scroll position restore
        serialisationId?.let { key ->
            if (key.isNotBlank() && viewModel.getRecyclerViewState().containsKey(key)) {
                val scrollPosition = viewModel.getRecyclerViewState()[key] as? Parcelable
                val manager = recyclerView.layoutManager as? LinearLayoutManager
                viewModel.getRecyclerViewState().remove(key)
                manager?.apply {
                    onRestoreInstanceState(scrollPosition)
                }
            }
        }
    }

    /**
     * Scrolls to the program that matches the given channel ID or program ID.
     *
     * @param channelId The ID of the channel to scroll to.
     * @param programId The ID of the program to scroll to.
     */
    suspend fun scrollToProgram(channelId: String?, programId: String?) {
        val adapter = recyclerView.adapter
        val scrollToPosition = when (adapter) {
            is ChannelPagingAdapter -> {
                // Waits for the first load state whose prepend is NotLoading, so the snapshot is
                // not read while items are still being prepended.
                pagingAdapter.loadStateFlow
                    .let { LoadStateFlow(it).awaitFirst() }
                // The paging list is matched by programId, the channel list by channelId. No match
                // gives -1, which equals NO_POSITION.
                adapter.snapshot().items.indexOfFirst { asset ->
                    asset.id == programId
                }
            }

            is ChannelsAdapter -> {
                // Suspends until the first Populated channel state arrives.
                dataLoaded.await()
                adapter.channels.indexOfFirst {
                    it.channelAsset.id == channelId
                }
            }

            else -> null
        } ?: return
        // An adapter of any other type returns before this point; an unmatched id skips the
        // scroll.
        if (scrollToPosition != RecyclerView.NO_POSITION) {
            (recyclerView.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                layoutManager.scrollToPositionWithOffset(scrollToPosition, context.spaceDouble)
            }
        }
    }

    /**
     * Forwards only load states whose prepend is NotLoading and drops the others.
     */
    private class LoadStateFlow(
        private val flow: Flow<CombinedLoadStates>
    ) : Flow<CombinedLoadStates> {

        override suspend fun collect(collector: FlowCollector<CombinedLoadStates>) {
            flow.collect(LoadStateCollector(collector))
        }

        private class LoadStateCollector(
            private val collector: FlowCollector<CombinedLoadStates>
        ) : FlowCollector<CombinedLoadStates> {

            override suspend fun emit(value: CombinedLoadStates) {
                if (value.prepend is LoadState.NotLoading) {
                    collector.emit(value)
                }
            }
        }
    }
}
