/*
 * Inflates a layout and shows each bound DiffItem's string as its text.
 */
package app.ui.translation

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.di3.ViewIds2
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.support.inflateLayout

class TextItemViewHolder(parent: ViewGroup) : BaseHolder<DiffItem<String>, Any>(parent.inflateLayout(ViewIds2.textItemLayout)) {
    /**
     * Binding does nothing unless the root view is a TextView.
     */
    override fun bind(itemData: DiffItem<String>, callback: Any, payloads: List<Bundle>?) {
        (itemView as? TextView)?.text = itemData.data
    }

    companion object
}
