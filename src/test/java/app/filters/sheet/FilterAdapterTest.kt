/*
 * Checks the row view types that FilterAdapter builds for the guide's filter sheet, with days and
 * channel preferences, both collapsed and opened. A translator proxy and a callback that ignores
 * selections leave only the adapter's arrangement of items under test.
 */
package app.filters.sheet

import app.di2.Translator
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class FilterAdapterTest {

    @Test
    fun theGuideFilterSheetShowsTheChosenDayCollapsedAndEveryDayWhenOpened() {
        // Any Translator call returns its first argument as the text, so every label equals its
        // key.
        val translator = Proxy.newProxyInstance(Translator::class.java.classLoader, arrayOf(Translator::class.java)) { _, _, args ->
            args[0] as String
        } as Translator
        val callback = object : FilterAdapter.FilterCallback {
            override fun onSelectionCleared() = Unit
            override fun onFilterSelected(selectedFilter: FilterItem, shouldNotify: Boolean) = Unit
            override val selectedFilters = ArrayList<FilterItem>()
        }
        fun day(name: String, date: Long) =
            FilterItem.DateFilterItem(name, date, LibraryFilterComponent(name, name, "", null, AdapterImageType.UNDEFINED))
        // Only Tue is marked chosen, so it is the one day the collapsed sheet must show.
        val days = listOf(day("Mon", 1L), day("Tue", 2L), day("Wed", 3L)).onEach { it.isChosen = it.name == "Tue" }
        val channels = listOf<FilterItem>(FilterItem.PreferenceItem("Available"), FilterItem.SimplePreferenceItem("Favourite"))
        val adapter = FilterAdapter(callback, translator)

        // Collapsed: the days header, the chosen day under "Day", the channels header and its rows.
        adapter.updateItems(channels, days, false)
        // Type 2 appears only for the collapsed chosen day, and both preference kinds give type 1.
        assertEquals(listOf(0, 2, 0, 1, 1), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })

        // Opened: every day is a row to pick.
        adapter.updateItems(channels, days, true)
        // Seven rows: one header, three days, one header and two channels.
        assertEquals(listOf(0, 1, 1, 1, 0, 1, 1), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
    }
}
