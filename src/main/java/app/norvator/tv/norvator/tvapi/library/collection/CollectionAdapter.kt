/*
 * Shows a row of ShortAsset items as a RecyclerView list, diffing updates with AssetDiffCallback.
 * For each position, getItemViewType picks a layout id from the image type, or a placeholder
 * layout for PlaceholderAsset items. onCreateViewHolder passes that id on as the view type of the
 * new CollectionItemViewHolder. Binding sets button accessibility and hands the item, image type,
 * callback and tile flag to the holder. The adapter also serves row metadata through its
 * interfaces, and callers update some of it through the setters.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import accessibility.AccessibilityRole
import accessibility.setAssetAccessibility
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.amplitude.UserPreferences
import app.assets.AssetsAdapter
import app.assets.paging.AssetDiffCallback
import app.di3.ViewIds2
import app.discovery.ImageSizer
import app.episodes.SeriesTitleResolver
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.ui.list.ImageConfig
import app.ui.list.RowData
import app.ui.list.RowSource
import app.ui.list.SelectableRow

/**
 * @property numberOfElementsPerCollection: -1 when all items are displayed.
 * Otherwise, when the list holds exactly this many items, the last one is bound as a tile.
 */
class CollectionAdapter(
    private val assetAdapterCallback: AssetsAdapter.Callback,
    private val adapterImageType: AdapterImageType,
    private val adapterType: AdapterType,
    assetsItemSizeFinder: ImageSizer,
    private val numberOfElementsPerCollection: Int,
    private val collectionRow: CollectionRow,
    override val seriesVodSubtitleProvider: SeriesTitleResolver,
    private val showMoreClickListener: ((LibraryFilterComponent) -> Unit)?,
    val amplitudeParamsInterface: UserPreferences?
) : ListAdapter<ShortAsset, CollectionItemViewHolder>(AssetDiffCallback), SelectableRow, RowData, ImageConfig, RowSource {

    /**
     * The three sizes are read from the sizer once, at construction, and do not follow later
     * changes to it.
     */
    override val recommendedWidth = assetsItemSizeFinder.getItemWidth()

    override val calculatedHeight = assetsItemSizeFinder.getImageHeight()

    override val recommendedWidthForRegular = assetsItemSizeFinder.getItemWidth(RenderType.Regular)

    /**
     * PORTRAIT_TITLE and PORTRAIT_ARTWORK share the portrait layout, and any type not listed falls
     * back to the default item layout.
     */
    private val itemLayoutId: Int
        get() = when(imageType) {
            AdapterImageType.LANDSCAPE -> ViewIds2.landscapeItem
            AdapterImageType.CIRCLE, AdapterImageType.TILE -> ViewIds2.tileItem
            AdapterImageType.PORTRAIT_TITLE, AdapterImageType.PORTRAIT_ARTWORK -> ViewIds2.portraitItem
            else -> ViewIds2.defaultItem
        }

    /**
     * There is no portrait placeholder, so portrait rows show the default placeholder.
     */
    private val placeholderLayoutId: Int
        get() = when(imageType) {
            AdapterImageType.LANDSCAPE -> ViewIds2.landscapePlaceholder
            AdapterImageType.CIRCLE, AdapterImageType.TILE -> ViewIds2.tilePlaceholder
            else -> ViewIds2.defaultPlaceholder
        }

    /**
     * Always null for this adapter.
     */
    override val renderType: RenderType? = null
    /**
     * Only this class can assign these fields, and it assigns only isDeletable, playlist and
     * isSeriesGrouped, so the rest read as null.
     */
    override var mode: ComponentFragment.ScreenMode? = null
        private set

    override var isSeriesGrouped = false
        private set
    override var internalId: String? = null
        private set
    override var rowTitle: String? = null
        private set
    override var isDeletable: Boolean? = null
        private set

    override var tvApiPosition: String? = null
        private set

    override var playlist: String? = null
        private set
    override var feedID: String? = null
        private set
    override var feedPos: (() -> Int)? = null
        private set

    fun setIsDeletable(isDeletable: Boolean?) {
        this.isDeletable = isDeletable
    }

    fun setPlaylist(playlist: String?) {
        this.playlist = playlist
    }

    /**
     * viewType is the layout id returned by getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionItemViewHolder {
        return CollectionItemViewHolder(
            parent,
            viewType = viewType,
            adapterType = adapterType
        )
    }

    /**
     * With numberOfElementsPerCollection = 10 and 10 items, position 9 is bound as a tile; with 7
     * items, no position is.
     */
    override fun onBindViewHolder(holder: CollectionItemViewHolder, position: Int) {
        val isTile = numberOfElementsPerCollection != -1
            && position == itemCount - 1
            && numberOfElementsPerCollection == itemCount
        val item = getItem(position)
        holder.itemView.setAssetAccessibility(item,
            role = AccessibilityRole.BUTTON
        )
        holder.bindItem(item, imageType, assetAdapterCallback, isTile)
    }

    /**
     * The returned value doubles as the layout resource id, so placeholders and real items inflate
     * different layouts within one row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is PlaceholderAsset -> placeholderLayoutId
            else -> itemLayoutId
        }
    }

    override val row: CollectionRow
        get() = collectionRow

    /**
     * Null when the adapter was built without a show-more listener.
     */
    override val onFilterChanged: ((LibraryFilterComponent) -> Unit)?
        get() = showMoreClickListener

    fun setSeriesGrouped(isSeriesGrouped: Boolean) {
        this.isSeriesGrouped = isSeriesGrouped
    }

    /**
     * Both layout getters read this value, so the image type decides which layouts the row
     * inflates.
     */
    override val imageType: AdapterImageType
        get() = adapterImageType
}
