/*
 * Pages ShortAsset items into horizontal collection cards and also carries the row metadata
 * required by ImageConfig, SelectableRow and RowData. Items arrive as PagingData and are diffed
 * with the callback passed in. Each bound item gets button accessibility and is bound with the
 * shared AssetsAdapter.Callback. Widths, height and the series subtitle resolver are fixed at
 * construction. imageType reads the mutable adapterImageType on each access, so reassigning that
 * field changes what later reads see. The feed, playlist, title and position fields start null or
 * false and are filled in by whoever owns the row.
 */
package app.collection.ui

import accessibility.AccessibilityRole
import accessibility.setAssetAccessibility
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import app.assets.AssetsAdapter
import app.di3.ViewIds2
import app.episodes.SeriesTitleResolver
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.norvator.tv.norvator.tvapi.library.collection.CollectionItemViewHolder
import app.ui.list.ImageConfig
import app.ui.list.RowData
import app.ui.list.SelectableRow
import java.util.Locale

internal class ShortAssetAdapter(diffCallback: DiffUtil.ItemCallback<ShortAsset>,
                                 override val recommendedWidth: Int,
                                 var adapterImageType: AdapterImageType,
                                 override val recommendedWidthForRegular: Int,
                                 override val calculatedHeight: Int,
                                 override val seriesVodSubtitleProvider: SeriesTitleResolver,
                                 private val callback: AssetsAdapter.Callback,
                                 private val locale: Locale? = null
) : PagingDataAdapter<ShortAsset, CollectionItemViewHolder>(
        diffCallback), ImageConfig,
        SelectableRow, RowData {

    override var feedID: String? = null
    override var feedPos: (() -> Int)? = null
    override var internalId: String? = null
    override var isDeletable: Boolean? = null
    override var isSeriesGrouped: Boolean = false
    override var playlist: String? = null
    override var renderType: RenderType? = null
    override var rowTitle: String? = null
    override var tvApiPosition: String? = null
    override val imageType: AdapterImageType
        get() = adapterImageType
    /**
     * Starts in PLAYER mode unless the owner assigns another screen mode.
     */
    override var mode: ComponentFragment.ScreenMode? = ComponentFragment.ScreenMode.PLAYER

    override fun onBindViewHolder(holder: CollectionItemViewHolder, position: Int) {
        // Paging's getItem returns null for a placeholder, and in that case the holder is neither
        // bound nor given accessibility, so it keeps whatever it last showed.
        getItem(position)?.let {
            holder.itemView.setAssetAccessibility(it, AccessibilityRole.BUTTON)
            holder.bind(it, callback)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): CollectionItemViewHolder {
        // viewType is ignored, so every position gets the same horizontal collection-item holder.
        // The optional locale, which may be null, is passed through unchanged.
        return CollectionItemViewHolder(parent, ViewIds2.COLLECTION_ITEM, AdapterType.HORIZONTAL, locale)
    }

}
