/*
 * RecyclerView adapter for one discovery row: a header item with view type 1, followed by asset
 * cards whose order and view types come from a grid layout computation. updateRows builds the new
 * list, diffs it against the current items with DiffUtil and dispatches the changes before
 * replacing the stored list. Placeholder assets skip the grid logic and alternate between view
 * types 2 and 3. Row metadata properties can only be written from inside this class, and playlist
 * is the only one with a public setter.
 */
package app.rows

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.cache.AssetDataLoader
import app.di2.Translator
import app.discovery.ImageSizer
import app.norvator.tv.norvator.model.tvapi.ClickAction
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.norvator.tv.norvator.tvapi.discovery.GenericDiscoveryRowData
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.list.DiffItemCallback
import app.ui.list.RowData
import app.ui.list.ToggleState
import app.ui.support.inflateLayout

class DiscoveryRowAdapter(
    private val isTablet: Boolean,
    private val translator: Translator,
    private val assetDataCollector: AssetDataLoader,
    private val assetsItemSizeFinder: ImageSizer,
    override val hideAssetTitle: Boolean,
    override val hideAssetSubtitle: Boolean,
    override val hideAssetLabels: Boolean,
    override val rowTitle: String?,
    private val rowData: GenericDiscoveryRowData<DiscoveryRow>,
    private val clickAction: ClickAction
) : RecyclerView.Adapter<BaseHolder<*, *>>(), RowData, ToggleState {

    override var feedPos: (() -> Int)? = null
        private set
    override var mode: ComponentFragment.ScreenMode? = null
        private set
    override var feedID: String? = null
        private set
    override var isDeletable: Boolean? = null
        private set
    override var internalId: String? = null
        private set
    override var playlist: String? = null
        private set
    override var tvApiPosition: String? = null
        private set
    override var renderType: RenderType? = null
        private set

    /**
     * Index 0 holds the header, so the asset at layout index i sits at adapter position i + 1.
     */
    private var items = arrayListOf<DiffItem<Any>>()

    init {
        renderType = rowData.data?.renderType
    }

    fun setPlaylist(playlist: String?) {
        this.playlist = playlist
    }

    fun updateRows(
        row: GenericDiscoveryRowData<DiscoveryRow>,
        assets: List<ShortAsset>,
        isScreenLowerThen950: Boolean,
        playlist: String? = null
    ) {
        setPlaylist(playlist)
        buildLayoutItems(assets, isScreenLowerThen950).firstItemsForScreen(isScreenLowerThen950).let {
            val data = arrayListOf<DiffItem<Any>>()
            data.add(DiffItem(1, row))
            // When the layout gives no view type, the span for the asset's index is used instead.
            it.forEachIndexed { index, imageWallIndexData ->
                data.add(DiffItem(imageWallIndexData.viewType ?: AssetCardViewHolder.getSpanForPosition(index), imageWallIndexData.shortAsset, index))
            }
            // The diff has to run while items still holds the old list; clearing it first would
            // report every row as newly inserted.
            DiffUtil.calculateDiff(DiffItemCallback(items, data, false)).dispatchUpdatesTo(this)
            items.clear()
            items.addAll(data)
        }
    }

    private fun buildLayoutItems(data: List<ShortAsset>, isScreenLowerThen950: Boolean): List<ImageWallIndexData> {
        // Example: 10 assets give a remainder of 2, meaning the last row of eight is incomplete.
        val remainder = data.size % 8
        // Only the first asset is checked, so one leading placeholder switches the whole row to
        // alternating types.
        return if (data.firstOrNull() is PlaceholderAsset) {
            data.mapIndexed { index, data ->
                ImageWallIndexData(if (index % 2 == 0) 2 else 3, data)
            }
        } else {
            data.withIndex().associate {
                val (index, asset) = it.index to it.value

                // Tablets with fewer than 8 assets use spanForIndex, wide screens use
                // gridPositionForIndex, and the rest use spanForTabletIndex.
                val (position, viewType) = when {
                    isTablet && data.size < 8 -> spanForIndex(index, isScreenLowerThen950)
                    isScreenLowerThen950.not() -> gridPositionForIndex(index)
                    else -> spanForTabletIndex(isTablet, index)
                }
                // If the last line is not complete, positions past the end go to the last index
                var resPosition = position
                // Example: with 10 assets, a computed position of 12 is clamped to 9.
                if (remainder != 0 && position > data.size) {
                    resPosition = data.size - 1
                }
                index to (resPosition to ImageWallIndexData(viewType, asset))
            }.sortedItems().run {
                // Wide screens count one item fewer before deciding whether to trim.
                val listSize = if(isScreenLowerThen950) size else size - 1
                if (listSize <= CUT_INDEX) {
                    this
                } else {
                    // The modulo binds before the subtraction. Example: a wide-screen phone row of
                    // 10 items gives 9 - 10 % 4 = 7 items, and a narrow tablet row of 19 gives 19
                    // - 19 % 8 = 16.
                    val mod = listSize - this.size % if (isTablet) 8 else 4
                    subList(0, mod)
                }
            }
        }
    }

    fun getClickAction(): ClickAction {
        return clickAction
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> 1
            // The (position - 1) parity matches the index parity used for placeholders in
            // buildLayoutItems.
            items.any { it.data is PlaceholderAsset } -> if ((position - 1) % 2 == 0) 2 else 3
            else -> items[position].viewType
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseHolder<*, *>, position: Int) {
        (holder as BaseHolder<DiffItem<Any>, Any>?)?.let {
            val data = items[position]
            it.bind(data, Unit)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<*, *> {
        return if (viewType == 1) {
            // View type 1 is always the header, and every other type becomes an asset card whose
            // image type and layout are derived from the type.
            DiscoveryRowViewHolder(translator, assetsItemSizeFinder, parent)
        } else {
            AssetCardViewHolder(AssetCardViewHolder.getImageType(viewType), assetDataCollector, rowData, parent.inflateLayout(AssetCardViewHolder.getTitleResource(viewType)))
        }
    }

    /**
     * Sorts by grid position and keeps only the layout data. sortedWith is stable, so equal
     * positions keep the entries' index order.
     */
    private fun <K, T : Comparable<T>> Map<K, Pair<T, ImageWallIndexData>>.sortedItems() =
        entries.sortedWith(compareBy { it.value.first }).map { it.value.second }

    companion object {
        /**
         * Rows whose counted size is at most this value are never trimmed.
         */
        private const val CUT_INDEX = 7
    }
}
