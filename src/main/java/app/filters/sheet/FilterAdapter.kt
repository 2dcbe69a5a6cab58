/*
 * Feeds a RecyclerView a flat list of filter rows built from date and preference lists, choosing
 * one of three holder kinds by each item's view type. updateItems rebuilds the whole list and
 * redraws everything. onBindViewHolder passes each holder its item and the shared callback, which
 * the holders use to report taps and read the current selection.
 */
package app.filters.sheet

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.di2.Translator
import app.di3.ViewIds2
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.support.inflateLayout

class FilterAdapter(private val callback: FilterCallback, private val translator: Translator) : RecyclerView.Adapter<BaseHolder<*, FilterAdapter.FilterCallback>>() {

    private val data = arrayListOf<DiffItem<Any>>()


    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].viewType
    }

    override fun onBindViewHolder(holder: BaseHolder<*, FilterCallback>, position: Int) {
        if (holder != null) {
            val data = this.data[position]
            @Suppress("UNCHECKED_CAST")
            (holder as BaseHolder<Any, FilterCallback>).bind(data, callback)
        }
    }

    /**
     * These view types must match the numbers passed to DiffItem in updateItems. Type 0 is the
     * section row with an empty-string payload, 1 is a radio row and 2 is the collapsed day
     * header.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<*, FilterCallback> {
        return when (viewType) {
            0 -> FilterItemViewHolder(parent.inflateLayout(ViewIds2.pref_s))
            1 -> RadioFilterViewHolder(parent.inflateLayout(ViewIds2.radio_filter_item))
            2 -> DateHeaderViewHolder(parent.inflateLayout(ViewIds2.date_filter_header))
            else -> throw IllegalArgumentException("Received unsupported viewType: $viewType")
        }
    }

    /**
     * Builds the list in this order: a date section row, then either every day or only the first
     * chosen day as a header, then a preference section row and each preference. Example: 3 days
     * with none chosen, allDays false and 2 preferences give two section rows and two radio rows,
     * 4 items in all.
     */
    fun updateItems(preferences: List<FilterItem>, days: List<FilterItem.DateFilterItem>, allDays: Boolean) {
        data.clear()

        if (days.isNotEmpty()) {
            data.add(DiffItem(0, "", 0))
        }

        if (allDays) {
            // Ids come from hashCode of the title, so two days with the same title get the same
            // id.
            days.forEach { data.add(DiffItem(1, it, it.filterComponent.title.hashCode())) }
        } else {
            // If no day is chosen, no header is added, but the date section row added above stays.
            days.firstOrNull { it.isChosen }?.run {
                data.add(DiffItem(
                        viewType = 2,
                        data = FilterItem.DayHeaderItem(translator.translateArgs("sg.ui.filter.day"), this),
                        id = filterComponent.title.hashCode()
                ))
            }
        }

        if (preferences.isNotEmpty()) {
            data.add(DiffItem(0, "", 1))
        }

        preferences.forEach { data.add(DiffItem(1, it, it.name.hashCode())) }
        notifyDataSetChanged()
    }

    interface FilterCallback {
        fun onSelectionCleared()
        fun onFilterSelected(selectedFilter: FilterItem, shouldNotify: Boolean)
        val selectedFilters: ArrayList<FilterItem>
    }
}
