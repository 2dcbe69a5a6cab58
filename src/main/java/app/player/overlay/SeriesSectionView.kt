/*
 * Shows a details row's assets as a grid in a non-scrolling RecyclerView, with an empty-state text
 * when there are no assets. The init block inflates the layout, sets bottom padding and adds item
 * spacing. bindRow picks a render type and sets a GridLayoutManager whose column count comes from
 * ImageSizer. On a plain bind it builds a new AssetsAdapter; on a bind with payloads it replaces
 * the assets from a NextAssetsModel payload. Adapter clicks reach the RowCallback stored by the
 * latest bind, and paging uses the adapter's onBind hook plus an isLoading flag so only one
 * loadNextRelated request runs at a time. A payload bind must follow a plain bind, because adapter
 * is lateinit and is created only on the plain path.
 */
package app.player.overlay

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.amplitude.UserPreferences
import amplitude.AssetAmplitudeData
import app.assets.AssetsAdapter
import app.deeplink.safeSpaceMargin
import app.deeplink.spaceQuadruple
import app.di2.Translator
import app.di3.ViewIds
import app.di3.ViewIds2
import app.discovery.ImageSizer
import app.episodes.SeriesTitleResolver
import app.ratio.SpacingItemDecoration
import app.ratio.getAdaptivePadding
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.tvapi.details.DetailsAdapter
import app.ui.support.setMatchWidthWrapHeight
import tv.norvator.norvator_components.DimenRes

class SeriesSectionView(
    private val translator: Translator,
    private val seriesVodSubtitleProvider: SeriesTitleResolver,
        private val adapterCallback: DetailsAdapter.Callback,
    context: Context
) : ConstraintLayout(context) {

    private var sectionAssets: RecyclerView? = null
    private var emptyView: TextView? = null

    private lateinit var adapter: AssetsAdapter
    /**
     * Replaced on every bindRow; assetAdapterCallback reads it at click time, so clicks go to the
     * most recent row callback.
     */
    private var callback: RowCallback? = null

    /**
     * Set before loadNextRelated and cleared only when that call's completion lambda runs.
     */
    private var isLoading = false

    init {
        val view = inflate(context, ViewIds2.seriesSection, this)
        view.setMatchWidthWrapHeight()

        val spaceXl = context.resources.getDimensionPixelSize(DimenRes.spaceXl)
        // Keeps the existing left, top and right padding and replaces only the bottom with the
        // spaceXl dimension.
        setPadding(paddingLeft, paddingTop, paddingRight, spaceXl)

        val title = findViewById<LinearLayout>(ViewIds.sectionTitle)
        title?.let { it.visibility = View.GONE }
        emptyView = findViewById(ViewIds.emptyView)
        emptyView?.apply {
            setText(translator.translateArgs("sg.ui.error.no_content"))
        }
        sectionAssets = findViewById<RecyclerView>(ViewIds.sectionAssets)?.apply {

            addItemDecoration(
                SpacingItemDecoration(
                    horizontalPadding = context.safeSpaceMargin,
                    bottomPadding = context.spaceQuadruple,
                    insideHorizontalPadding = context.getAdaptivePadding(),
                    recyclerView = this
                )
            )

            // Fixed size tells RecyclerView that adapter changes do not alter its own size. With
            // nested scrolling off, the grid moves with the outer scrolling container instead of
            // scrolling by itself.
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }
    }

    private fun applyPayloads(payloads: List<Bundle>) {
        payloads.forEach { bundle ->
            bundle.get("key_next_assets")?.let {
                showAssets((it as NextAssetsModel).assets)
            }
        }
    }

    private val assetAdapterCallback = object : AssetsAdapter.Callback {

        override fun onAssetClick(asset: ShortAsset) {
            callback?.onAssetClicked(asset)
        }

        // The adapter's item click is routed to the row callback's onAssetLongClicked.
        override fun onItemClick(asset: ShortAsset) {
            callback?.onAssetLongClicked(asset)
        }

        override fun onShortClick(short: ShortShort, amplitudeParamsInterface: UserPreferences?) {
            // nothing
        }

        override fun onNavClick(navAsset: ShortNav, amplitudeParamsInterface: UserPreferences?) {
            // nothing
        }

        // Forwards to openAssetInfo on the DetailsAdapter callback rather than to the row
        // callback.
        override fun onAssetAmplitude(asset: ShortAsset, assetAmplitudeData: AssetAmplitudeData) {
            adapterCallback.openAssetInfo(asset)
        }

        // Paging is driven by the onBind hook set in bindRow, so the adapter's own load-more and
        // refresh hooks do nothing here.
        override fun onLoadMore() {}

        override fun onRefresh() {}
    }

    private fun showAssets(assets: List<ShortAsset>) {
        // The grid and the empty text are shown one at a time: an empty list hides the grid and
        // shows the no-content message.
        sectionAssets?.isVisible = assets.isNotEmpty()
        emptyView?.isVisible = assets.isEmpty()

        // If this runs before any plain bind has created the adapter, it throws
        // UninitializedPropertyAccessException.
        adapter.replaceAssets(assets)
    }

    fun bindRow(rowData: DetailsAssetRow, callback: RowCallback, payloads: List<Bundle>?) {
        this.callback = callback

        // Rows that start with a trailer, and expert-mode rows, use full posters; all others use
        // Regular. Only the first asset is checked, so an empty list falls through to the
        // expert-mode check.
        val renderType = if (rowData.nextAssetsModel.assets.firstOrNull() is ShortTrailer) {
            RenderType.FullPoster
        } else {
            if (rowData.isExpertModeQuery) {
                RenderType.FullPoster
            } else {
                RenderType.Regular
            }
        }

        // The callback's spanCount is passed as the screenWidth argument.
        val imageSizer = ImageSizer(rowData.imageType, context, renderType, screenWidth = callback.spanCount)

        // The render factor, converted with toInt, becomes the column count. A new layout manager
        // is set on every bind, including payload binds.
        sectionAssets?.layoutManager = GridLayoutManager(context, imageSizer.getRenderFactor().toInt())

        // The payload path reuses the existing adapter and only swaps its assets.
        if (!payloads.isNullOrEmpty()) {
            applyPayloads(payloads)
        } else {
            // create adapter and set assets to recycler view
            adapter = AssetsAdapter(
                callback = assetAdapterCallback,
                adapterType = AdapterType.GRID,
                assetsItemSizeFinder = imageSizer,
                rowTitle = rowData.title,
                seriesVodSubtitleProvider = seriesVodSubtitleProvider,
                renderType = renderType
            ).also {
                // Flags are copied before the adapter is attached; isDeletable is true whenever
                // any deletableType is present.
                it.isSeriesGrouped = rowData.nextAssetsModel.seriesGrouped
                it.playlist = rowData.nextAssetsModel.playlist
                it.isDeletable = rowData.nextAssetsModel.deletableType != null
            }
            sectionAssets?.adapter = adapter

            val assets = rowData.nextAssetsModel.assets
            showAssets(assets)
        }

        // load the next page once the last asset is bound
        adapter.onBind = { position ->
            if (position == rowData.nextAssetsModel.assets.lastIndex && !isLoading && rowData.nextAssetsModel.nextAsset != null) {
                isLoading = true
                // Only the completion lambda resets isLoading; if loadNextRelated never calls it,
                // no further page is requested.
                callback.loadNextRelated(rowData) { isLoading = false }
            }
        }
    }

    fun setViewPool(viewPool: RecyclerView.RecycledViewPool) {
        // Giving several section grids one shared pool lets them reuse each other's item views.
        sectionAssets?.setRecycledViewPool(viewPool)
    }

    interface RowCallback {
        fun onAssetClicked(asset: ShortAsset)
        fun onAssetLongClicked(asset: ShortAsset)
        fun loadNextRelated(
            row: DetailsAssetRow,
            doAfterLoad: () -> Unit = {}
        )

        /**
         * Used as ImageSizer's screenWidth argument when the grid's column count is computed.
         */
        val spanCount: Int
    }
}
