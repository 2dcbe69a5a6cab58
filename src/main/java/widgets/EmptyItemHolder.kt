/*
 * Backs list rows whose item carries no data: the holder keeps the given view, and binding leaves
 * it untouched.
 */
package widgets

import android.os.Bundle
import android.view.View
import app.ui.list.BaseHolder
import app.ui.list.DiffItem

class EmptyItemHolder(
    itemView: View,
) : BaseHolder<DiffItem<Unit>, Any>(
    itemView
) {

    override fun bind(
        itemData: DiffItem<Unit>,
        callback: Any,
        payloads: List<Bundle>?,
    ) {
    }

    companion object
}
