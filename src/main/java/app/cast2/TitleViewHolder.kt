/*
 * Binds a title row by setting the item's string as the text. The row view must itself be a
 * TextView, or construction fails with a cast error. The callback and payloads are ignored.
 */
package app.cast2

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ui.list.BaseHolder
import app.ui.list.DiffItem

class TitleViewHolder(itemView: View) :
    BaseHolder<DiffItem<String>, DeviceListAdapter.DeviceListListener>(itemView) {
    private val title = itemView as TextView
    override fun bind(
        itemData: DiffItem<String>,
        callback: DeviceListAdapter.DeviceListListener,
        payloads: List<Bundle>?
    ) {
        title.text = itemData.data
    }

    companion object
}
