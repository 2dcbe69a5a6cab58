/*
 * Feeds a RecyclerView row of assets, wrapping each asset with its check state and screen mode so
 * that a change in selection or mode produces new list items. submitAssets and its variants read
 * checkStateMap and mode to build those wrappers and hand them to submitList. getItemViewType
 * turns render type, asset kind and image type into a layout resource id, and onCreateViewHolder
 * maps that id back to a holder class, so the two must stay in step. Binding passes each asset and
 * the callback to the holder, then applies carousel selection and accessibility.
 */
package app.assets

import accessibility.AccessibilityRole
import accessibility.setAssetAccessibility
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import amplitude.AssetAmplitudeData
import app.amplitude.UserPreferences
import app.config.isPast
import app.discovery.ImageSizer
import app.di3.ViewIds2
import app.episodes.SeriesTitleResolver
import app.library.DiscoveryRowViewHolder
import app.resources2.AppResources
import app.norvator.tv.norvator.common.ui.tv.ProgramView
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.ClickAction
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.norvator.tv.norvator.tvapi.library.collection.CollectionItemViewHolder
import app.norvator.tv.norvator.tvapi.library.collection.LandscapeCardViewHolder
import app.norvator.tv.norvator.tvapi.library.collection.NavViewHolder
import app.norvator.tv.norvator.tvapi.library.collection.PlayIconViewHolder
import app.norvator.tv.norvator.tvapi.library.collection.RankedAssetViewHolder
import app.norvator.tv.norvator.tvapi.library.collection.TitleAssetViewHolder
import app.ui.list.BaseHolder
import app.ui.list.ImageConfig
import app.ui.list.RowData
import app.ui.list.SelectableRow
import app.ui.list.ToggleState
import java.util.HashMap
import java.util.Locale

class AssetsAdapter(
    private val callback: Callback,
    private val adapterType: AdapterType,
    private val assetsItemSizeFinder: ImageSizer,
    override val rowTitle: String? = null,
    override val feedID: String? = null,
    override val feedPos: (() -> Int)? = null,
    val clickAction: ClickAction = ClickAction.DETAILS,
    private val isSportEventRenderType: Boolean = false,
    override val hideAssetTitle : Boolean = false,
    override val hideAssetSubtitle: Boolean = false,
    override val hideAssetLabels: Boolean = false,
    override val renderType: RenderType? = null,
    override val seriesVodSubtitleProvider: SeriesTitleResolver,
    private val locale: Locale? = null,
    private val row: DiscoveryRow? = null,
    val amplitudeParamsInterface: UserPreferences? = null,
    override val tvApiPosition: String? = null,
    override val internalId: String? = null,
) : ListAdapter<AssetsAdapter.SelectableAssetData, BaseHolder<ShortAsset, AssetsAdapter.Callback>>(PinResult.diffCallback), SelectableRow, RowData, ToggleState,
    ImageConfig {

    override var isSeriesGrouped: Boolean = false

    override var isDeletable: Boolean? = null

    override var playlist: String? = null

    /**
     * The width and heights here are read from the sizer once, at construction. imageType is
     * different: it asks the sizer on every access, so it sees the changes made by getItemSizeRes.
     */
    override val recommendedWidth: Int = assetsItemSizeFinder.getItemWidth()

    override val calculatedHeight: Int = assetsItemSizeFinder.getImageHeight()

    override val recommendedWidthForRegular: Int = assetsItemSizeFinder.getItemWidth(RenderType.Regular)

    override val imageType: AdapterImageType
        get() = assetsItemSizeFinder.getAdapterImageType()

    /**
     * Render types are checked before asset kind, in this order: Ranking, Text with a row whose
     * more option is configured, plain Text, FullPoster. For example, Text with no row makes
     * row?.isMoreConfigured() null, which is not true, so TitleAssetViewHolder.viewType is
     * returned.
     */
    private fun getLayoutViewType(assetData: ShortAsset, renderType: RenderType): Int {
        if (renderType == RenderType.Ranking) {
            return RankedAssetViewHolder.getPlaceholderResId(imageType)
        }
        if (renderType == RenderType.Text && row?.isMoreConfigured() == true) {
            return DiscoveryRowViewHolder.getLayoutRes()
        }
        if (renderType == RenderType.Text) {
            return TitleAssetViewHolder.viewType
        }
        if (renderType == RenderType.FullPoster) {
            return PlayIconViewHolder.resourceFor(AdapterImageType.PORTRAIT)
        }

        // Nav tiles get an aspect-ratio layout. Portrait title and artwork types share 27x40, and
        // any other image type, such as LANDSCAPE or CIRCLE, falls to 4x3.
        return if (assetData is ShortNav) {
            when (imageType) {
                AdapterImageType.TILE -> NavViewHolder.viewType16x9()
                AdapterImageType.PORTRAIT -> NavViewHolder.viewType3x4()
                AdapterImageType.PORTRAIT_TITLE,
                AdapterImageType.PORTRAIT_ARTWORK -> NavViewHolder.viewType27x40 ()
                else -> NavViewHolder.viewType4x3()
            }
        } else if (assetData is ShortShort) {
            PlayIconViewHolder.resourceFor(imageType)
        } else if (assetData is ShortVod && assetData.sportEvent && isSportEventRenderType) {
            LandscapeCardViewHolder.viewType
        } else {
            getItemSizeRes(assetData)
        }
    }

    /**
     * Used for PlaceholderAsset items. CIRCLE reuses the tile placeholder, and PORTRAIT or any
     * other unlisted type gets the portrait one.
     */
    private fun getPlaceholderSizeRes(): Int {
        return when (imageType) {
            AdapterImageType.TILE -> ViewIds2.collectionItemVodTilePlaceholder
            AdapterImageType.LANDSCAPE -> ViewIds2.collectionItemVodLandscapePlaceholder
            AdapterImageType.CIRCLE -> ViewIds2.collectionItemVodTilePlaceholder
            else -> ViewIds2.collectionItemVodPortraitPlaceholder
        }
    }

    private fun getItemSizeRes(assetData: ShortAsset): Int {
        return when (imageType) {
            AdapterImageType.TILE -> ViewIds2.collectionItemVodTile
            AdapterImageType.PORTRAIT -> ViewIds2.collectionItemVodPortrait
            AdapterImageType.PORTRAIT_TITLE,
            AdapterImageType.PORTRAIT_ARTWORK -> ViewIds2.collectionItemVodPortraitTitle
            AdapterImageType.LANDSCAPE -> ViewIds2.collectionItemVodPortraitLandscape
            AdapterImageType.CIRCLE -> ViewIds2.collectionItemVodTile

            else -> {
                // fall back to a portrait asset where possible, otherwise landscape
                if ((assetData is PastAsset) && assetData is RaldaLio && assetData.isPast ||
                    assetData is ShortVod ||
                    assetData is ShortPvr
                ) {
                    // Since && binds tighter than ||, this branch is taken for a past PastAsset
                    // that is also RaldaLio, for any ShortVod, or for any ShortPvr. Setting the
                    // sizer's type here changes what imageType returns afterwards, so later items
                    // skip this fallback and take the PORTRAIT or LANDSCAPE branch above.
                    assetsItemSizeFinder.setAdapterImageType(AdapterImageType.PORTRAIT)
                    ViewIds2.collectionItemVodPortrait
                } else {
                    assetsItemSizeFinder.setAdapterImageType(AdapterImageType.LANDSCAPE)
                    ViewIds2.collectionItemVodPortraitLandscape
                }
            }
        }
    }

    /**
     * A renderType passed to the constructor overrides the sizer's own.
     */
    private fun getEffectiveRenderType(): RenderType {
        return renderType ?: assetsItemSizeFinder.getRenderType()
    }

    override fun getItemViewType(position: Int): Int {
        // Placeholders are checked first, so they get a placeholder layout whatever the render
        // type.
        if (getItem(position).asset is PlaceholderAsset) {
            return getPlaceholderSizeRes()
        }

        return getLayoutViewType(getItem(position).asset, getEffectiveRenderType())
    }

    /**
     * Six methods must be implemented; the four with bodies default to doing nothing.
     */
    interface Callback {
        fun onAssetClick(asset: ShortAsset)

        fun onShortClick(shortVod: ShortShort, amplitudeParamsInterface: UserPreferences?)

        fun onAssetAmplitude(asset: ShortAsset, assetAmplitudeData: AssetAmplitudeData)

        fun onNavClick(navAsset: ShortNav, amplitudeParamsInterface: UserPreferences?)

        fun onRefresh()

        fun onLoadMore()

        fun onProgramBound(programView: ProgramView) {
            // do nothing
        }

        fun onItemClick(asset: ShortAsset) {
            // do nothing
        }

        fun onItemLongClick(item: ShortAsset, position: Int) {
            // do nothing
        }

        fun onCleared() {
            // do nothing
        }
    }

    /**
     * Called after every bind with the bound position.
     */
    var onBind: ((position: Int) -> Unit)? = null
    /**
     * Check state is keyed by asset id, and an id with no entry counts as unchecked. It is only
     * read when items are wrapped in submitAssets.
     */
    var checkStateMap: HashMap<String, Boolean> = hashMapOf<String, Boolean>()
    /**
     * -1 means no item is selected in carousel mode.
     */
    private var selectedPosition = -1

    override fun onBindViewHolder(holder: BaseHolder<ShortAsset, Callback>, position: Int) {
        val itemData = getItem(position)
        val item = itemData.asset
        holder.bind(item, callback)

        // In carousel mode the background is dropped and a foreground drawable is set. The item is
        // marked selected only at selectedPosition.
        if (mode == ComponentFragment.ScreenMode.CAROUSEL) {
            holder.itemView.background = null
            holder.itemView.isSelected = position == selectedPosition
            holder.itemView.foreground = ContextCompat.getDrawable(holder.itemView.context, AppResources.DrawableIds.carouselItemForeground)
        }

        holder.itemView.setAssetAccessibility(
            asset = item,
            role = AccessibilityRole.BUTTON
        )
        onBind?.invoke(position)
    }

    /**
     * Rebinds the old and new positions so the selection moves. Going from 2 to 5 notifies 2, then
     * 5; the first call, with -1 stored, notifies only the new one.
     */
    fun selectPosition(position: Int) {
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition)
        }
        selectedPosition = position
        notifyItemChanged(position)
    }

    fun onRefreshRequested() {
        callback.onRefresh()
    }

    /**
     * Flips the stored state, with an absent entry counting as false, but leaves the current list
     * items untouched. Their isSelected changes only when assets are submitted again. onRefresh is
     * then called on the callback.
     */
    fun toggleCheck(asset: ShortAsset) {
        val currentState = checkStateMap[asset.id] ?: false
        checkStateMap[asset.id] = !currentState
        callback.onRefresh()
    }

    /**
     * viewType is the resource id from getItemViewType. The render-type branches come first, as in
     * getLayoutViewType. After them, ids are matched against the same holder values, and anything
     * unmatched, such as the vod tile, portrait, landscape or placeholder ids, builds a
     * CollectionItemViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<ShortAsset, Callback> {
        return if (renderType == RenderType.Ranking) {
            RankedAssetViewHolder(parent, viewType, adapterType, imageType, locale)
        } else if (renderType == RenderType.Text && row?.isMoreConfigured() == true) {
            DiscoveryRowViewHolder(
                parent,
                viewType,
                adapterType,
                row
            )
        } else if (renderType == RenderType.Text) {
            TitleAssetViewHolder(
                parent,
                viewType,
                adapterType,
                row?.internalId
            )
        } else if (renderType == RenderType.FullPoster) {
            PlayIconViewHolder(parent, viewType, adapterType, imageType, locale)
        } else if (viewType == PlayIconViewHolder.resourceFor(imageType)) {
            // Matches the id given to ShortShort assets.
            PlayIconViewHolder(parent, viewType, adapterType, imageType, locale)
        } else if (viewType == NavViewHolder.viewType4x3() || viewType == NavViewHolder.viewType3x4() || viewType == NavViewHolder.viewType16x9() || viewType == NavViewHolder.viewType27x40()) {
            NavViewHolder(
                parent,
                adapterType,
                viewType,
                rowTitle,
                renderType,
                row?.internalId
            )
        } else if (viewType == LandscapeCardViewHolder.viewType) {
            LandscapeCardViewHolder(parent, adapterType, locale)
        } else {
            CollectionItemViewHolder(parent, viewType, adapterType, locale)
        }
    }

    /**
     * Defaults to NORMAL. Each wrapper records it, and onBindViewHolder reads it to apply carousel
     * styling.
     */
    override var mode: ComponentFragment.ScreenMode? = ComponentFragment.ScreenMode.NORMAL

    /**
     * A null list is submitted as empty. commitCallback goes to submitList, which runs it once the
     * new list is committed.
     */
    fun submitAssets(assets: List<ShortAsset>?, commitCallback: Runnable? = null) {
        fun mapped(list: List<ShortAsset>?): List<SelectableAssetData>? {
            return list?.map { asset ->
                val isSelected = checkStateMap[asset.id] ?: false
                SelectableAssetData(asset, isSelected, mode ?: ComponentFragment.ScreenMode.NORMAL)
            }
        }

        submitList(mapped(assets) ?: emptyList(), commitCallback)
    }

    /**
     * Switching to NORMAL clears all checks. The mode is stored before submitting so the new
     * wrappers carry it and differ from the old ones.
     */
    fun submitAssetsWithMode(assets: List<ShortAsset>, mode: ComponentFragment.ScreenMode) {
        if (mode == ComponentFragment.ScreenMode.NORMAL) {
            checkStateMap.clear()
        }
        this.mode = mode
        submitAssets(assets)
    }


    /**
     * Drops every check before resubmitting, so all new items start unchecked.
     */
    fun replaceAssets(assets: List<ShortAsset>) {
        checkStateMap.clear()
        submitAssets(assets)
    }

    /**
     * Adds checks without clearing others, then submits only the given assets as the whole list.
     */
    fun markChecked(assets: List<ShortAsset>) {
        for (asset in assets) {
            checkStateMap[asset.id] = true
        }

        submitAssets(assets)
    }

    /**
     * Equality covers the asset, its check state and the mode, so wrapping one asset with another
     * check state or mode gives an unequal item.
     */
    class SelectableAssetData(val asset: ShortAsset, private val isSelected: Boolean, private val mode: ComponentFragment.ScreenMode) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SelectableAssetData) return false

            if (asset != other.asset) return false
            if (isSelected != other.isSelected) return false
            if (mode != other.mode) return false

            return true
        }

        /**
         * Built from the same three fields as equals, so equal wrappers hash equally.
         */
        override fun hashCode(): Int {
            var result = asset.hashCode()
            result = 31 * result + isSelected.hashCode()
            result = 31 * result + mode.hashCode()
            return result
        }

        override fun toString(): String {
            return "ShortAssetSelectableData(asset=$asset, isSelected=$isSelected, mode=$mode)"
        }


    }

    /**
     * Computed once at construction, calling feedPos at that moment. A null feedPos or feedID
     * prints as null in the template, so position 3 and feed abc give 3abc, and both null give
     * nullnull.
     */
    val serialisationId = "${feedPos?.invoke()}$feedID"
}
