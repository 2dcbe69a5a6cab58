/*
 * Shows search results as rows, with each row wrapped with its position into CollectionRowData and
 * bound with the shared asset callback. When the list holds exactly one row, that row becomes a
 * grid holder whose RecyclerView gets a GRID AssetsAdapter. Otherwise each row becomes a
 * CollectionSectionView showing a horizontal list. Both holder kinds attach the same
 * RecycledViewPool owned by this adapter. Holders reach the adapter's UserPreferences through
 * bindingAdapter and compute a 1-based feed position from absoluteAdapterPosition.
 */
package app.search

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.amplitude.UserPreferences
import app.assets.AssetsAdapter
import app.cache.TouchListener
import app.deeplink.safeSpaceMargin
import app.deeplink.spaceQuadruple
import app.di3.LayoutIds
import app.di3.ResourceIds
import app.discovery.ImageSizer
import app.ratio.SpacingItemDecoration
import app.ratio.getAdaptivePadding
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.ui.list.BaseHolder
import app.ui.support.applyPadding
import app.ui.support.inflateLayout
import app.ui.support.setMatchWidthWrapHeight
import tv.norvator.norvator_components.DimenRes

/**
 * Adapter class to show rows of assets in the recyclerview
 */
class CollectionRowAdapter(
        private val model: SearchViewModel,
        private val amplitudeParams: UserPreferences,
        private val assetAdapterCallback: AssetsAdapter.Callback)
    :
    ListAdapter<CollectionRow, BaseHolder<CollectionRowAdapter.CollectionRowData, AssetsAdapter.Callback>>(RowDiffCallback()) {

        /**
         * Shared by every holder's nested RecyclerView so asset item views can be reused across
         * rows and the grid.
         */
        private val viewPool = RecyclerView.RecycledViewPool()

        class RowDiffCallback : DiffUtil.ItemCallback<CollectionRow>() {
            override fun areItemsTheSame(oldItem: CollectionRow, newItem: CollectionRow): Boolean {
                // Identity is label plus asset list, so a row whose assets change is treated as
                // removed and reinserted rather than updated in place.
                return oldItem.label == newItem.label && oldItem.assets == newItem.assets
            }

            override fun areContentsTheSame(oldItem: CollectionRow, newItem: CollectionRow): Boolean {
                // Uses CollectionRow's equals and is only reached for rows already matched by
                // areItemsTheSame; it decides whether the holder is rebound.
                return oldItem == newItem
            }
        }

    /**
     * SectionViewHolder passes this position on as the section id under which
     * CollectionSectionView saves and restores its scroll state.
     */
    data class CollectionRowData(val position: Int, val row: CollectionRow)

    private fun animateItem(itemView: View) {
        val context = itemView.context
        val resource = android.R.anim.slide_in_left
        val animation = AnimationUtils.loadAnimation(context, resource)
        itemView.startAnimation(animation)
    }

    /**
     * The returned values must match onCreateViewHolder, which treats 2 as grid and any other
     * value as a section.
     */
    override fun getItemViewType(position: Int): Int {
         // if there is a single row in the search result, show that one as a grid
        if (itemCount == 1) {
            return 2
        }
        // otherwise create a horizontal scrolling row for each search result category
        return 1
    }

    override fun onBindViewHolder(holder: BaseHolder<CollectionRowData, AssetsAdapter.Callback>, position: Int) {
        holder.bind(CollectionRowData(position, getItem(position)), assetAdapterCallback)
        // Runs on every bind while the flag is set, including rebinds of rows already on screen.
        if (model.animateRowOnBind) {
            animateItem(holder.itemView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<CollectionRowData, AssetsAdapter.Callback> {
        if (viewType == 2) {
            return GridViewHolder(parent, model, viewPool)
        } else {
            // Each section holder gets its own CollectionSectionView; its title and assets are
            // only set later in bind.
            return SectionViewHolder(model, CollectionSectionView(model.seriesVodSubtitleProvider, assetAdapterCallback, parent.context), viewPool)
        }
    }

    /**
     * Lets holders, which only know their bindingAdapter, read the UserPreferences given to this
     * adapter.
     */
    fun getAmplitudeParams(): UserPreferences {
        return amplitudeParams
    }

    class SectionViewHolder(private val model: SearchViewModel, itemView: CollectionSectionView, viewPool: RecyclerView.RecycledViewPool) :
            BaseHolder<CollectionRowData, AssetsAdapter.Callback>(itemView) {
        private val recyclerView: RecyclerView

        /**
         * Position is read when the lambda is called rather than at construction, so it follows
         * moves; for example, the first row gives 1.
         */
        private val getFeedPos: () -> Int = { absoluteAdapterPosition + 1 }

        /**
         * Null when the holder is not currently bound to a CollectionRowAdapter.
         */
        private val amplitudeParams: UserPreferences?
            get() = (bindingAdapter as? CollectionRowAdapter)?.let { rowAdapter ->
                rowAdapter.getAmplitudeParams()
            }

        init {
            recyclerView = itemView.findViewById(ResourceIds.section_assets)
            recyclerView.setRecycledViewPool(viewPool)
            itemView.setMatchWidthWrapHeight()
        }

        override fun bind(item: CollectionRowData, callback: AssetsAdapter.Callback, payloads: List<Bundle>?) {
            val (position, row) = item
            // A null label becomes an empty title, null assets become an empty list, and a missing
            // image type falls back to LANDSCAPE.
            bindSection(position, row.label.orEmpty() , row.assets.orEmpty(), row.imageType ?: AdapterImageType.LANDSCAPE)
        }

        fun bindSection(id: Int, title: String, assets: List<ShortAsset>, imageType: AdapterImageType) {
            // Writes to the one UserPreferences object held by the adapter, so each bind
            // overwrites the value; for example, the third row writes "3".
            amplitudeParams?.amplitudeFeedPos = (absoluteAdapterPosition + 1).toString()
            (itemView as? CollectionSectionView)?.bindSection(id, model, title, assets, imageType, this.amplitudeParams, getFeedPos)
        }

        companion object
    }

    class GridViewHolder(parent: ViewGroup, private val model: SearchViewModel, viewPool: RecyclerView.RecycledViewPool) :
            BaseHolder<CollectionRowData, AssetsAdapter.Callback>(parent.inflateLayout(LayoutIds.playback_menu_i)) {
        private val recyclerView: RecyclerView?
        private val touchListener = TouchListener()

        private val getFeedPos: () -> Int = { absoluteAdapterPosition + 1 }
        //+1 because absoluteAdapterPosition is 0 based

        private val amplitudeParams: UserPreferences?
            get() = (bindingAdapter as? CollectionRowAdapter)?.let { rowAdapter ->
                rowAdapter.getAmplitudeParams()
            }
        init {
            // If the inflated root is not a RecyclerView, the block below is skipped and the
            // adapter built in bind is never attached.
            recyclerView = itemView as? RecyclerView
            recyclerView?.let {
                it.setRecycledViewPool(viewPool)
                it.setMatchWidthWrapHeight()
                it.applyPadding(start = it.resources.getDimensionPixelSize(DimenRes.s))
            }

        }

        /**
         * Called on every bind, so each bind replaces the previous adapter and layout manager with
         * new ones.
         */
        private fun createGridAdapter(item: CollectionRow, assetsCallback: AssetsAdapter.Callback): AssetsAdapter {
            //grid adapter
            val imageType = item.imageType ?: AdapterImageType.LANDSCAPE
            val imageSizer = ImageSizer(imageType, context)
            val adapter = AssetsAdapter(
                assetsCallback,
                AdapterType.GRID,
                imageSizer, "", feedID = item.label.orEmpty(),
                feedPos = getFeedPos,
                seriesVodSubtitleProvider = model.seriesVodSubtitleProvider, amplitudeParamsInterface = amplitudeParams)

            recyclerView?.let {
                val horizontalMargin = it.context.safeSpaceMargin
                val gap = it.context.spaceQuadruple
                val paddingToReveal = getAdaptivePadding(it.context)
                val itemDecoration = SpacingItemDecoration(
                    horizontalPadding = horizontalMargin, gap,
                    insideHorizontalPadding = paddingToReveal, recyclerView = it
                )
                // Guarded so repeated binds of the same holder do not stack spacing decorations.
                if (it.itemDecorationCount == 0) {
                    it.addItemDecoration(itemDecoration)
                }
                it.itemAnimator = null
                // The adaptive factor from screen width and image type is truncated by toInt; for
                // example, 3.7 gives three columns.
                val spanCount = ImageSizer.getAdaptiveFactor(imageSizer.getScreenWidth(), imageType).toInt()
                it.layoutManager = GridLayoutManager(it.context, spanCount)
                it.setHasFixedSize(false)
                it.isNestedScrollingEnabled = false
                it.adapter = adapter
                // Removing before adding keeps exactly one registration of this listener across
                // rebinds.
                it.removeOnItemTouchListener(touchListener)
                it.addOnItemTouchListener(touchListener)
            }

            return adapter
        }

        override fun bind(item: CollectionRowData, callback: AssetsAdapter.Callback, payloads: List<Bundle>?) {
            val adapter = createGridAdapter(item.row, callback)
            // Null assets leave the grid empty instead of failing.
            adapter.replaceAssets(item.row.assets ?: emptyList())
        }

        companion object
    }
}
