/*
 * Shows one expert-mode tab as a horizontal, paged row of assets. bindTabModel records the tab,
 * initialises the base row, resets the RecyclerView's decorations, layout manager and adapter,
 * and, when the tab has a collection row, creates a fresh ShortAssetAdapter and starts queryRow.
 * submitPagingData then feeds pages into that adapter, and drops them while no adapter is set.
 * Asset events reach the ExpertModeListener only through onAssetAmplitude. A saved scroll state
 * for the row is applied once and then removed.
 */
package app.norvator.tv.norvator.tvapi.tv.expertMode

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import app.amplitude.UserPreferences
import amplitude.AssetAmplitudeData
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.norvator.tv.norvator.tvapi.tv.comons.CollectionRowView
import app.norvator.tv.norvator.tvapi.tv.comons.TabViewPagerLayout
import app.assets.AssetsAdapter
import app.collection.ui.ShortAssetAdapter
import app.ratio.SpacingItemDecoration
import app.assets.paging.AssetDiffCallback
import app.deeplink.safeSpaceMargin
import app.deeplink.space
import app.deeplink.spaceQuadruple
import app.discovery.ImageSizer
import ui.tab.TabModel

class ExpertModeView(context: Context) : CollectionRowView(context) {

    private var currentlyPlayedMainAsset: ShortAsset? = null
    private var currentTabModel: TabModel? = null
    private var pagingAdapter: ShortAssetAdapter? = null
    private var callback: ExpertModeListener? = null

    /**
     * Every size argument comes from one landscape ImageSizer, so item width and image height stay
     * consistent with each other.
     */
    private fun createPagingAdapter(callback: AssetsAdapter.Callback): ShortAssetAdapter {
        val imageSizer = ImageSizer(AdapterImageType.LANDSCAPE, context)
        return ShortAssetAdapter(AssetDiffCallback, imageSizer.getItemWidth(), AdapterImageType.LANDSCAPE, imageSizer.getItemWidth(RenderType.Regular),
            imageSizer.getImageHeight(), seriesVodSubtitleProvider, callback)
    }

    private fun configureRecycler() {
        val spacing = SpacingItemDecoration(context.safeSpaceMargin, context.spaceQuadruple, insideHorizontalPadding = context.space, recyclerView = recyclerView)
        // bindTabModel runs again whenever a recycled page is rebound, so old decorations are
        // removed first; adding without removing would stack the spacing each time.
        while (recyclerView.itemDecorationCount > 0) {
            recyclerView.removeItemDecorationAt(0)
        }
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(spacing)
    }

    override suspend fun submitPagingData(assets: PagingData<ShortAsset>) {
        // Does nothing while pagingAdapter is null, which is the case for a tab without a
        // collection row.
        pagingAdapter?.submitData(assets)
    }

    fun bindTabModel(
        tabId: Int,
        tabModel: TabModel,
        viewModelStoreOwner: ViewModelStoreOwner,
        lifecycleOwner: LifecycleOwner,
        callback: ExpertModeListener,
        shortAsset: ShortAsset
    ) {
        this.currentlyPlayedMainAsset = shortAsset
        currentTabModel = tabModel
        super.initialize(tabId, viewModelStoreOwner, lifecycleOwner)
        this.callback = callback

        configureRecycler()
        // Clearing the old adapter means a recycled page whose new tab has no collection row shows
        // an empty row rather than the previous tab's assets.
        pagingAdapter = null
        recyclerView.adapter = null
        (tabModel.collectionRow)?.let { collectionRow ->
            pagingAdapter = createPagingAdapter(adapterCallback)
            recyclerView.adapter = pagingAdapter
            queryRow(collectionRow)
        }
        // Without a collection row the tab title is used as the query key instead.
        observeQueryState(tabModel.collectionRow?.query ?: tabModel.title)

        // Restore the row's saved scroll position once, then forget it.
        if (!serialisationId.isNullOrBlank() && viewModel.getRecyclerViewState().containsKey(serialisationId)) {
            // Removing the entry right after reading it means a later rebind starts at the
            // beginning instead of reapplying the same position.
            viewModel.getRecyclerViewState().get(serialisationId).let {
                viewModel.getRecyclerViewState().remove(serialisationId)
                val mLayoutManager = (recyclerView.layoutManager as? LinearLayoutManager)
                // configureRecycler has just set a LinearLayoutManager, so the cast succeeds here
                // and the saved state is applied to it.
                mLayoutManager?.onRestoreInstanceState(it)
            }
        }
    }

    /**
     * Only onAssetAmplitude forwards anything; clicks, refresh and load-more requests are ignored
     * in this row.
     */
    val adapterCallback = object : AssetsAdapter.Callback {

        override fun onAssetClick(asset: ShortAsset) {}

        override fun onShortClick(short: ShortShort, amplitudeParamsInterface: UserPreferences?) {}

        override fun onAssetAmplitude(asset: ShortAsset, assetAmplitudeData: AssetAmplitudeData) {
            callback?.onAssetSelected(asset)
            // For an asset in a row keyed othermatches, the listener gets onAssetSelected and then
            // onOtherMatchAsset; in any other row only onAssetSelected fires.
            if (currentTabModel?.collectionRow?.key == OTHER_MATCH_GOAL_KEY) {
                callback?.onOtherMatchAsset(asset)
            }
        }

        override fun onNavClick(navAsset: ShortNav, amplitudeParamsInterface: UserPreferences?) {}

        override fun onRefresh() {}

        override fun onLoadMore() {}
    }

    /**
     * Receives asset events from every page; it also extends the pager's height-change listener,
     * which ExpertModeCollectionView hands to setViewPagerDoOnLayoutAction.
     */
    interface ExpertModeListener : TabViewPagerLayout.OnHeightChangeListener {
        fun onOtherMatchAsset(asset: ShortAsset)
        fun onAssetSelected(asset: ShortAsset)
    }

    companion object {
        private const val OTHER_MATCH_GOAL_KEY = "othermatches"
    }
}
