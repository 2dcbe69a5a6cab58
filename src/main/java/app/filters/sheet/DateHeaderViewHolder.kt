/*
 * Binds a header row showing a title and the name of the chosen day. The row is announced as a
 * button once, at construction, while the texts and the click listener are set again on every
 * bind. A tap anywhere on it asks the callback to clear the selection.
 */
package app.filters.sheet

import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.di3.ViewIds
import app.ui.list.BaseHolder
import app.ui.list.DiffItem

internal class DateHeaderViewHolder(itemView: View) : BaseHolder<DiffItem<FilterItem.DayHeaderItem>, FilterAdapter.FilterCallback>(itemView) {

    private val title: TextView = itemView.findViewById(ViewIds.title)
    private val selectedDay: TextView = itemView.findViewById(ViewIds.selected_day)

    init {
        itemView.postRoleAccessibility(AccessibilityRole.BUTTON)
    }

    /**
     * The clicked view is not used; every tap clears the selection whichever day the header shows.
     */
    private fun onItemClicked(callback: FilterAdapter.FilterCallback, it: View) {
        callback.onSelectionCleared()
    }

    override fun bind(itemData: DiffItem<FilterItem.DayHeaderItem>, callback: FilterAdapter.FilterCallback, payloads: List<Bundle>?) {
        title.visibility = View.VISIBLE
        title.text = itemData.data.name

        selectedDay.visibility = View.VISIBLE
        selectedDay.text = itemData.data.selectedDay.name

        itemView.setOnClickListener { onItemClicked(callback, it) }
    }

    companion object
}
