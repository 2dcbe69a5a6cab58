package app.filters.sheet

import android.os.Bundle
import android.view.View
import callbacks.ItemCallback
import app.ui.list.BaseHolder
import app.ui.list.DiffItem

class FilterItemViewHolder(itemView: View) : BaseHolder<DiffItem<String>, ItemCallback>(itemView) {

    companion object

    override fun bind(
        itemData: DiffItem<String>,
        callback: ItemCallback,
        payloads: MutableList<Bundle>?
    ) {
        // Every bind makes the row visible; itemData, callback and payloads are not read.
        itemView.visibility = View.VISIBLE


    }

}
