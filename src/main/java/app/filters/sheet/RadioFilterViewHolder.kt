/*
 * Binds a radio-style filter row. It shows the item's name, uses the name as the accessibility
 * label and shows the check icon only when the callback's selectedFilters holds this item. A tap
 * reports the item through onFilterSelected with shouldNotify true. The callback owns the
 * selection, and that selection decides the icon on the next bind.
 */
package app.filters.sheet

import accessibility.AccessibilityRole
import accessibility.setAccessibilityLabel
import accessibility.postRoleAccessibility
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.di3.ViewIds
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import tv.norvator.norvator_components.FontImageView

class RadioFilterViewHolder(itemView: View) : BaseHolder<DiffItem<out FilterItem>, FilterAdapter.FilterCallback>(itemView) {

    private val title: TextView = itemView.findViewById(ViewIds.title)
    private val checkIcon: FontImageView = itemView.findViewById(ViewIds.check_icon)

    init {
        itemView.postRoleAccessibility(AccessibilityRole.RADIO)
    }

    override fun bind(itemData: DiffItem<out FilterItem>, callback: FilterAdapter.FilterCallback, payloads: List<Bundle>?) {

        itemView.setAccessibilityLabel(itemData.data.name, AccessibilityRole.RADIO)

        title.text = itemData.data.name
        checkIcon.visibility = if(isSelected(itemData.data, callback)) View.VISIBLE else View.GONE

        itemView.setOnClickListener { onItemClicked(callback, itemData, it) }
    }

    private fun onItemClicked(callback: FilterAdapter.FilterCallback, itemData: DiffItem<out FilterItem>, it: View) {
        callback.onFilterSelected(itemData.data, true)
    }

    /**
     * The == check uses equals, which none of the FilterItem kinds override, so only the same
     * instance counts as selected. A copy with equal content, such as a deserialized one, is not
     * matched.
     */
    private fun isSelected(itemData: FilterItem, callback: FilterAdapter.FilterCallback): Boolean {
        val selectedFilters = callback.selectedFilters
        if (selectedFilters?.isEmpty() == true) return false
        selectedFilters.forEach {
            if (it == itemData) {
                return true
            }
        }
        return false
    }


    companion object
}
