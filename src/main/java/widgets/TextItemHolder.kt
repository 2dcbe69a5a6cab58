/*
 * Shows one string per list row: the holder inflates a text layout into the parent, and binding
 * copies the item's data into it.
 */
package widgets

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.di3.ViewIds2
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.support.inflateLayout
import app.ui.support.setMatchParent

class TextItemHolder(
    parent: ViewGroup,
) : BaseHolder<DiffItem<String>, Any>(
    parent.inflateLayout(ViewIds2.textItem)
) {

    /**
     * The cast throws if the inflated layout's root is not a TextView.
     */
    private val textView = itemView as TextView

    override fun bind(
        itemData: DiffItem<String>,
        callback: Any,
        payloads: List<Bundle>?
    ) {
        textView.setMatchParent()
        textView.text = itemData.data
    }

    companion object
}
