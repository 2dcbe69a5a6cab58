/*
 * Models the filter sheet rows as a closed set of serializable kinds. Each has a display name, a
 * DATES or PREFS category and a mutable isChosen flag that starts false.
 */
package app.filters.sheet

import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import java.io.Serializable

sealed class FilterItem(val name: String, val category: FilterCategory, var isChosen: Boolean = false) : Serializable {

    enum class FilterCategory {
        DATES,
        PREFS
    }

    class DateFilterItem(name: String, val date: Long, val filterComponent: LibraryFilterComponent) : FilterItem(name, FilterCategory.DATES)

    class DayHeaderItem(name: String, val selectedDay: DateFilterItem) : FilterItem(name, FilterCategory.DATES)

    class PreferenceItem(name: String) : FilterItem(name, FilterCategory.PREFS)

    class SimplePreferenceItem(name: String) : FilterItem(name, FilterCategory.PREFS)

}
