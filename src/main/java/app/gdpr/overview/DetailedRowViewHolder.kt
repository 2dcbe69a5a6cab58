/*
 * Shows one consent row's text and status and reports a click on it as that row's consent id
 * through the callback. Binding stores the row in the item view's tag, and the click handler reads
 * it back from there, so the holder keeps no separate field for the bound row.
 */
package app.gdpr.overview

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import app.di.injection.ConsentRow
import res.LayoutIds
import app.di3.ViewIds
import app.ui.support.inflateLayout

class DetailedRowViewHolder(parent: ViewGroup, private val callback: ConsentCallback) :
    RecyclerView.ViewHolder(parent.inflateLayout(LayoutIds.gdprDetailedRow)) {

    private val textView: TextView = itemView.findViewById(ViewIds.consentText)
    private val status: TextView = itemView.findViewById(ViewIds.consentStatus)

    init {
        itemView.setOnClickListener(::onItemClick)
        itemView.postRoleAccessibility(AccessibilityRole.BUTTON)
    }

    fun bindDetailedRow(detailedRow: ConsentRow.DetailedRow) = with(detailedRow) {
        itemView.tag = detailedRow
        textView.text = text
        this@DetailedRowViewHolder.status.text = detailedRow.status
    }

    private fun onItemClick(view: View) {
        // Before the first bind the tag holds no detailed row, so the click is ignored.
        val detailedRow = view.tag as? ConsentRow.DetailedRow ?: return
        callback.onConsentSelected(detailedRow.consentId)
    }
}
