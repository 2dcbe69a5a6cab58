/*
 * Holds one row view for the filter adapter, and on bind it only makes that row visible.
 */
package app.filters.sheet

import android.os.Bundle
import android.view.View
import app.ui.list.BaseHolder
import app.ui.list.DiffItem

class FilterItemViewHolder(itemView: View) : BaseHolder<DiffItem<String>, FilterAdapter.FilterCallback>(itemView) {

    companion object {}

    override fun bind(
        itemData: DiffItem<String>,
        callback: FilterAdapter.FilterCallback,
        payloads: List<Bundle>?
    ) {
        itemView.visibility = View.VISIBLE


    }

}
