/*
 * Shows one row of paged assets: it keeps the loaded ShortAsset pages, diffs updated lists with
 * AssetDiffCallback, and binds each item into a CollectionItemViewHolder. The item layout is
 * chosen once per view holder from the row's image type. Binding sets accessibility on the item
 * view first and then hands the asset and the shared click callback to the holder. Item sizes are
 * fixed when the adapter is built. Row state such as playlist, series grouping and deletability
 * stays null or false until the public setters are called.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.view.ViewGroup

import androidx.paging.PagedListAdapter

import accessibility.AccessibilityRole
import accessibility.setAssetAccessibility
import app.assets.paging.AssetDiffCallback
import app.amplitude.UserPreferences
import app.discovery.ImageSizer
import layouts.ItemLayouts
import app.episodes.SeriesTitleResolver
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.ui.list.ImageConfig
import app.ui.list.RowData
import app.ui.list.SelectableRow
import app.ui.list.ToggleState

/**
 * assetsItemSizeFinder is not kept as a field; it is read only while the adapter is built, to fill
 * the three size values below.
 */
class AssetsAdapter(private val assetAdapterCallback: app.assets.AssetsAdapter.Callback,
                    private val adapterImageType: AdapterImageType,
                    private val adapterType: AdapterType,
                    assetsItemSizeFinder: ImageSizer,
                    private val amplitudeParamsInterface: UserPreferences?,
                    override val seriesVodSubtitleProvider: SeriesTitleResolver,
                    override val hideAssetTitle: Boolean = false,
                    override val hideAssetSubtitle: Boolean = false,
                    override val hideAssetLabels: Boolean = false) :
    PagedListAdapter<ShortAsset, CollectionItemViewHolder>(AssetDiffCallback), SelectableRow, RowData, ImageConfig,
    ToggleState {

    /**
     * Unlike the other row fields, renderType has a public setter, so callers can change it after
     * construction.
     */
    override var renderType: RenderType? = null
    override var rowTitle: String? = null
        private set
    override var playlist: String? = null
        private set
    override var mode: ComponentFragment.ScreenMode? = null
        private set
    override var feedID: String? = null
        private set

    override var feedPos: (() -> Int)? = null
        private set
    override var tvApiPosition: String? = null
        private set
    override var internalId: String? = null
        private set

    override var isDeletable: Boolean? = null
        private set

    /**
     * These sizes are computed once at construction, so a later change in the sizer's result does
     * not reach an existing adapter.
     */
    override val recommendedWidth: Int = assetsItemSizeFinder.getItemWidth()
    override val calculatedHeight: Int = assetsItemSizeFinder.getImageHeight()
    /**
     * This width is always asked for RenderType.Regular, whatever renderType is set to.
     */
    override val recommendedWidthForRegular: Int = assetsItemSizeFinder.getItemWidth(RenderType.Regular)
    override var isSeriesGrouped: Boolean = false
        private set

    /**
     * Sets the playlist value, which otherwise stays null because its setter is private.
     */
    fun setPlaylist(playlist: String?) {
        this.playlist = playlist
    }

    /**
     * Sets the grouping flag, which otherwise stays false because its setter is private.
     */
    fun setIsSeriesGrouped(isSeriesGrouped: Boolean) {
        this.isSeriesGrouped = isSeriesGrouped
    }

    override val imageType: AdapterImageType get() = adapterImageType

    /**
     * getItem returns null for a placeholder that is not loaded yet; the run block then skips it
     * and the holder keeps whatever it showed before.
     */
    override fun onBindViewHolder(holder: CollectionItemViewHolder, position: Int) {
        getItem(position)?.run {
            holder.itemView.setAssetAccessibility(this, AccessibilityRole.BUTTON)
            holder.bindItem(this, imageType, assetAdapterCallback)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionItemViewHolder {
        // Item layout depends on the image shape of the row
        val layout = when (adapterImageType) {
            AdapterImageType.LANDSCAPE -> ItemLayouts.landscapeLayout
            // CIRCLE rows use the same tile layout as TILE rows.
            AdapterImageType.CIRCLE,
            AdapterImageType.TILE -> ItemLayouts.tileLayout
            AdapterImageType.PORTRAIT_ARTWORK,
            AdapterImageType.PORTRAIT_TITLE -> ItemLayouts.portraitLayout
            else -> ItemLayouts.defaultLayout
        }
        // adapterType is passed to every holder unchanged, whatever layout was chosen.
        return CollectionItemViewHolder(parent, layout, adapterType)
    }

    /**
     * Exposes the preferences passed at construction; this can be null.
     */
    val amplitudeParams: UserPreferences?
        get() = amplitudeParamsInterface

    fun setIsDeletable(isDeletable: Boolean?) {
        this.isDeletable = isDeletable
    }
}
