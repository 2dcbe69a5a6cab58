/*
 * Compares two DiffItem lists for DiffUtil. Items match by view type and id, and contents match by
 * data equality. Change payloads come from the new data or from its diff finder.
 */
package app.ui.list

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import app.norvator.tv.norvator.model.utils.Diffable

class DiffItemCallback<T>(
    private val oldItems: List<DiffItem<T>>,
    private val newItems: List<DiffItem<T>>,
    private val editModeChanged: Boolean = false,
) : DiffUtil.Callback() {

    /**
     * When edit mode has changed, every item counts as changed, so all items rebind.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        !editModeChanged && oldItems[oldItemPosition].data == newItems[newItemPosition].data

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldItems[oldItemPosition].viewType == newItems[newItemPosition].viewType &&
                oldItems[oldItemPosition].id == newItems[newItemPosition].id

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        newItems[newItemPosition].data.let {
            // Diffable data takes precedence over the diff finder. With neither, the payload is
            // null.
            if (it is Diffable) {
                return it.diffToBundle(oldItems[oldItemPosition].data as Any)
            }
        }
        newItems[newItemPosition].diffFinder?.let {
            return it.invoke(oldItems[oldItemPosition].data, newItems[newItemPosition].data)
        }

        return null
    }

    override fun getNewListSize(): Int = newItems.size

    override fun getOldListSize(): Int = oldItems.size
}
