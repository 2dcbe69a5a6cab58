/*
 * Shows paged channel assets as rows, creating one ChannelViewHolder per item with a layout chosen
 * by player mode. Each bind first restores the row to a visible, full-width layout, then either
 * binds the asset or collapses the row when the page has no item there yet. Collapsed positions
 * are kept in emptyPositionList, which later binds pass to countMatchingItems with a snapshot of
 * the loaded items to get the row's positionInList.
 */
package app.data

import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.config2.FeatureConfig
import app.livetv.AdapterType2
import app.livetv.isTabletOrPlayer
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.library.collection.countMatchingItems
import app.ui.channels.ChannelsAdapter.ChannelCallback
import app.ui.list.DiffItem
import app.ui.list.ImageConfig

class ChannelPagingAdapter constructor(
    diffCallback: DiffUtil.ItemCallback<ShortAsset>,
    private val flavorConstants: FeatureConfig,
    private val adapterCallback: ChannelCallback,
    private val adapterType: AdapterType2,
    private val queryCallback: (assetId: String) -> Unit,
    override val recommendedWidth: Int,
    private var adapterImageType: AdapterImageType,
    override val recommendedWidthForRegular: Int,
    override val calculatedHeight: Int,
    private val isInPlayerMode: Boolean
) : PagingDataAdapter<ShortAsset, ChannelViewHolder>(diffCallback), ImageConfig {
    /**
     * Positions used to keep track of empty views in the list.
     */
    private val emptyPositionList = ArrayList<Int>()

    /**
     * Sets fresh MATCH_PARENT/WRAP_CONTENT params, which undoes the GONE state and 0x0 size a
     * recycled holder may still have from hideEmptyItem.
     */
    private fun layoutFullWidth(view: View): View = view.apply {
        visibility = View.VISIBLE
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * onCreateViewHolder ignores viewType, so every holder in one adapter uses this same layout.
     */
    private fun getLayoutResId(): Int = if(isInPlayerMode) R.layout.item_channel_player else R.layout.item_channel

    private fun hideEmptyItem(holder: ChannelViewHolder, position: Int) {
        holder.itemView.apply {
            this.visibility = View.GONE
            // This cast relies on onBindViewHolder having already set RecyclerView.LayoutParams
            // through layoutFullWidth.
            this.layoutParams = (this.layoutParams as RecyclerView.LayoutParams).apply {
                width = 0
                height = 0
            }
            if (!emptyPositionList.contains(position)) emptyPositionList.add(position)
        }
    }

    /**
     * Read through the getter each time, so it always reflects the current adapterImageType.
     */
    override val imageType get() = adapterImageType

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        layoutFullWidth(holder.itemView)
        // create list of DiffItems for countMatchingItems
        val itemsBefore = ArrayList(snapshot().items.map { DiffItem(1, it) })
        // Null means a placeholder whose page is not loaded yet; getItem also signals the access
        // to the paging source.
        val item = getItem(position)
        if (item != null) {
            // Removed before counting so a position that has just been filled is no longer treated
            // as empty.
            emptyPositionList.remove(position)
            val bindableData = ChannelViewHolder.ChannelViewHolderData(
                asset = item,
                queryCallback = queryCallback,
                positionInList = itemsBefore.countMatchingItems(1, position, emptyPositionList),
                isDirectRestartDisabled = flavorConstants.directRestartDisabled,
                isTabletOrPlayer = adapterType.isTabletOrPlayer
            )

            holder.bind(DiffItem(1, bindableData), adapterCallback)
        } else {
            hideEmptyItem(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChannelViewHolder(
            viewHolderLayout = getLayoutResId(),
            parent = parent,
            adapterType = adapterType
        )
}
