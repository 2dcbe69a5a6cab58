/*
 * Tells DiffUtil how two row lists differ. Download rows are matched by download id and season
 * header rows by their season number. A matched row counts as unchanged when its title, download
 * state, selection, mode and progress all agree.
 */
package app.downloads.adapter

import androidx.recyclerview.widget.DiffUtil
import app.ui.list.DiffItem

class ItemDiffCallback(private val newItem: ArrayList<DiffItem<Any>>, private val oldItem: ArrayList<DiffItem<Any>>) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Rows whose data is not DownloadHolderData, such as season headers, become null, so such
        // rows are compared by their own data instead.
        val oldHolderData = oldItem.getOrNull(oldItemPosition)?.data as? DownloadItemViewHolder.DownloadHolderData
        val newHolderData = newItem.getOrNull(newItemPosition)?.data as? DownloadItemViewHolder.DownloadHolderData

        // Two header rows match when their season numbers are equal.
        if (oldHolderData == null && newHolderData == null) {
            return oldItem.getOrNull(oldItemPosition)?.data == newItem.getOrNull(newItemPosition)?.data
        }

        return oldHolderData?.item?.downloadStream?.download?.id == newHolderData?.item?.downloadStream?.download?.id
    }

    override fun getOldListSize() = oldItem.size

    override fun getNewListSize() = newItem.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldHolderData = oldItem.getOrNull(oldItemPosition)?.data as? DownloadItemViewHolder.DownloadHolderData
        val newHolderData = newItem.getOrNull(newItemPosition)?.data as? DownloadItemViewHolder.DownloadHolderData

        // These locals shadow the list fields of the same names for the rest of this method.
        val oldItem = oldHolderData?.item?.downloadStream?.download
        val newItem = newHolderData?.item?.downloadStream?.download

        // positionInList and isGrid are not compared. Two header rows always count as unchanged,
        // because every compared value is null on both sides.
        return oldItem?.assetDaoData?.title == newItem?.assetDaoData?.title &&
                oldItem?.state == newItem?.state &&
                oldHolderData?.selected == newHolderData?.selected &&
                oldHolderData?.mode == newHolderData?.mode &&
                oldHolderData?.progressState == newHolderData?.progressState
    }
}
