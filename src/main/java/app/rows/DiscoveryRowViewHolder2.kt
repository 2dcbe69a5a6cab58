/*
 * Binds a list item by handing its GenericDiscoveryRowData to DiscoveryRowView2.setRowData;
 * callback and payloads are ignored, so every bind, including a partial one, rebuilds the row's
 * adapter.
 */
package app.rows

import android.os.Bundle
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.tvapi.discovery.GenericDiscoveryRowData
import app.ui.list.BaseHolder
import app.ui.list.DiffItem

class DiscoveryRowViewHolder2(itemView: DiscoveryRowView2): BaseHolder<DiffItem<GenericDiscoveryRowData<DiscoveryRow>>, Any>(itemView) {
    override fun bind(itemData: DiffItem<GenericDiscoveryRowData<DiscoveryRow>>, callback: Any, payloads: List<Bundle>?) {
        val rowData = itemData.data
        val rowView = itemView as? DiscoveryRowView2
        rowView?.setRowData(rowData)
    }

    companion object {
    }
}
