package app.norvator.tv.norvator.tvapi.library.collection

import android.view.ViewGroup

import androidx.paging.PagedListAdapter

import accessibility.AccessibilityRole
import accessibility.setAssetAccessibility
import adapters.AssetListAdapter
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
 * Rows are diffed with AssetDiffCallback. The interface getters only return values stored from the
 * constructor or the setters.
 */
class AssetsAdapter(private val assetAdapterCallback: AssetListAdapter.Callback,
                    private val adapterImageType: AdapterImageType,
                    private val adapterType: AdapterType,
                    assetsItemSizeFinder: ImageSizer,
                    private val amplitudeParamsInterface: UserPreferences?,
                    private val seriesVodSubtitleProvider: SeriesTitleResolver,
                    private val hideAssetTitle: Boolean = false,
                    private val hideAssetSubtitle: Boolean = false,
                    private val hideAssetLabels: Boolean = false) :
    PagedListAdapter<ShortAsset, CollectionItemViewHolder>(AssetDiffCallback), SelectableRow, RowData, ImageConfig,
    ToggleState {

    override var renderType: RenderType? = null
    private var rowTitle: String? = null
    private var playlist: String? = null
    private var mode: ComponentFragment.ScreenMode? = null
    private var feedID: String? = null

    /**
     * Stored as a function, so the count is read whenever a caller invokes it, not when it is set.
     */
    private var feedPos: (() -> Int)? = null
    private var tvApiPosition: String? = null
    private var internalId: String? = null

    private var isDeletable: Boolean? = null

    /**
     * The sizer is read once at construction, so later changes in it are not picked up.
     */
    private val recommendedWidth: Int = assetsItemSizeFinder.recommendedWidth()
    private val calculatedHeight: Int = assetsItemSizeFinder.getImageHeight()
    /**
     * Always sized for RenderType.Regular, whatever renderType is set here.
     */
    private val recommendedWidthForRegular: Int = assetsItemSizeFinder.getItemWidth(RenderType.Regular)
    /**
     * Stays false until setIsSeriesGrouped is called.
     */
    private var isSeriesGrouped: Boolean = false

    fun setPlaylist(playlist: String?) {
        this.playlist = playlist
    }

    fun setIsSeriesGrouped(isSeriesGrouped: Boolean) {
        this.isSeriesGrouped = isSeriesGrouped
    }

    override fun getImageType(): AdapterImageType = adapterImageType
    override fun getStyle(): SeriesTitleResolver? = seriesVodSubtitleProvider
    override fun getKey(): String? = feedID
    override fun isSelected(): Boolean = hideAssetTitle
    override fun isEnabled(): Boolean = hideAssetLabels
    override fun getWidth(): Int = calculatedHeight
    override fun isVisible(): Boolean = hideAssetSubtitle
    override fun getHeight(): Int = recommendedWidthForRegular
    override fun getCountProvider(): (() -> Int)? = feedPos
    override fun getEnabled(): Boolean? = isDeletable
    override fun getSubtitle(): String? = rowTitle
    override fun getApiSource(): ComponentFragment.ScreenMode? = mode
    override fun isHighlighted(): Boolean = isSeriesGrouped
    override fun getBadge(): String? = playlist
    override fun getPadding(): Int = recommendedWidth
    override fun getLabel(): String? = tvApiPosition
    override fun getImageUrl(): String? = internalId

    override fun onBindViewHolder(holder: CollectionItemViewHolder, position: Int) {
        // getItem returns null for a position that is not loaded yet. The holder is then not bound
        // and keeps whatever it showed before.
        getItem(position)?.run {
            holder.itemView.setAssetAccessibility(this, AccessibilityRole.BUTTON)
            holder.bindWithDefaults(this, getImageType(), assetAdapterCallback)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionItemViewHolder {
        // Item layout depends on the image shape of the row
        val layout = when (adapterImageType) {
            AdapterImageType.LANDSCAPE -> ItemLayouts.landscapeLayout
            // Circle rows have no layout of their own and use the tile layout.
            AdapterImageType.CIRCLE,
            AdapterImageType.TILE -> ItemLayouts.tileLayout
            AdapterImageType.PORTRAIT_ARTWORK,
            AdapterImageType.PORTRAIT_TITLE -> ItemLayouts.portraitLayout
            else -> ItemLayouts.defaultLayout
        }
        // viewType is ignored, so every item in one adapter gets the same layout and adapterType.
        return CollectionItemViewHolder(parent, layout, adapterType)
    }

    /**
     * Exposes the constructor value as is, which may be null.
     */
    val amplitudeParams: UserPreferences?
        get() = amplitudeParamsInterface

    fun setIsDeletable(isDeletable: Boolean?) {
        this.isDeletable = isDeletable
    }
}
