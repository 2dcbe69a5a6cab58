/*
 * Adapts a FloatingRelatedRow to the list holder: bind hands the data and callback to the row and
 * then reports the item back. refresh and setRowVisible act on the same wrapped view, and
 * diffFinder builds change payloads keyed on selectedRow.
 */
package app.norvator.tv.norvator.tvapi.details.view

import android.os.Bundle
import androidx.core.view.isVisible
import details.RowSelectionModel
import app.ui.list.BaseHolder
import app.ui.list.DiffItem

class RelatedRowDelegate(private val relatedRow: FloatingRelatedRow) : BaseHolder<DiffItem<RowSelectionModel>, FloatingRelatedRow.RelatedRowCallback>(relatedRow) {


    /**
     * payloads are not read here, so a payload-only update still rebinds the whole row.
     */
    override fun bind(itemData: DiffItem<RowSelectionModel>, callback: FloatingRelatedRow.RelatedRowCallback, payloads: List<Bundle>?) {
        relatedRow.bindRow(itemData.data, callback)
        callback.onRowData(itemData)
    }


    fun refresh() {
        relatedRow.restoreScroll()
    }

    fun setRowVisible(isVisible: Boolean) {
        relatedRow.isVisible = isVisible
    }

    companion object {
        private const val KEY_SELECTED_ROW = "key_selected_row"


        /**
         * The bundle holds the new selectedRow only when it changed, and is empty otherwise; for
         * example "a" to "b" yields key_selected_row = "b".
         */
        val diffFinder = { old: RowSelectionModel, new: RowSelectionModel ->
            Bundle().apply {
                if (old.selectedRow != new.selectedRow) {
                    putString(KEY_SELECTED_ROW, new.selectedRow)
                }
            }
        }

    }
}
