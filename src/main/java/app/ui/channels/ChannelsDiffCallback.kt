/*
 * Tells DiffUtil how two item lists built by ChannelsAdapter.updateItems relate. Rows match when
 * their view types are equal and their channel asset ids are equal. Non-channel rows give null
 * ids, so two LOADING rows count as the same row. Contents compare program map sizes, and payloads
 * come from Diffable data or the item's diffFinder.
 */
package app.ui.channels

import android.os.Bundle
import app.ui.list.DiffItem
import androidx.recyclerview.widget.DiffUtil
import app.norvator.tv.norvator.model.utils.Diffable

/*
 * Go through list of items and extract channel View Data model attached
 */
internal class ChannelsDiffCallback<out T>(
    private val oldItems: List<DiffItem<out T>>,
    private val newItems: List<DiffItem<out T>>
) : DiffUtil.Callback() {

    private fun findChannelItem(items: List<DiffItem<out T>>, itemPosition: Int) =
        items[itemPosition].takeIf { it.viewType == ChannelsAdapter.CHANNEL }?.run {
            data as? LiveTvChannelViewHolder.LiveTvViewHolderData
        }

    private fun isSameChannel(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val prevChannel = findChannelItem(oldItems, oldItemPosition)?.model?.channelAsset?.id
        val currentChannel = findChannelItem(newItems, newItemPosition)?.model?.channelAsset?.id

        // Null equals null, so two non-channel rows of one type match.
        return prevChannel == currentChannel
    }

    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].viewType == newItems[newItemPosition].viewType &&
                isSameChannel(oldItemPosition, newItemPosition)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Rows that do not carry channel data are always treated as unchanged.
        val prevPrograms =
            findChannelItem(oldItems, oldItemPosition)?.model?.programs ?: return true
        val currentPrograms =
            findChannelItem(newItems, newItemPosition)?.model?.programs ?: return true
        return when {
            // Example: old programs {a: 3 entries}, new {a: 4 entries} gives false, so DiffUtil
            // asks getChangePayload.
            currentPrograms.size != prevPrograms.size -> false
            else -> currentPrograms.keys.none { currentPrograms[it]?.size != prevPrograms[it]?.size }
        }
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val item = newItems[newItemPosition]
        return when (val data = item.data) {
            // use defined diffing method
            is Diffable -> data.diffToBundle(oldItems[oldItemPosition].data as Any)
            // use diffing callback, if defined
            else -> (item.diffFinder as ((T, T) -> Bundle?)?)?.invoke(oldItems[oldItemPosition].data, item.data)
        }
    }
}
