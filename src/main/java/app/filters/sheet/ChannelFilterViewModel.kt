/*
 * Builds the lists behind a channel filter sheet: fixed channel filter entries, plus one date
 * entry for each day in a window around today set by preferences. It publishes the chosen entries
 * through a shared flow. loadFilters runs the sequence: clear the days, compute the range, build
 * the day items with today marked, refill the channel entries, pass both lists to the callback,
 * then emit. selectDay later moves the chosen flag among the day items and emits again. The two
 * lists are mutable state that all public methods read or change.
 */
package app.filters.sheet

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.config.AppPreferences
import dates.DateFormatStyle
import app.member.icons.DisplayUtils
import java.util.Locale
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import app.di2.Translator

class ChannelFilterViewModel(
    private val sharedPrefs: AppPreferences,
    private val translator: Translator,
    private var preferredLocale: StateFlow<Locale>
) : ViewModel() {

    val dayFilters = ArrayList<FilterItem.DateFilterItem>()
    var filters = ArrayList<FilterItem>()
        private set
    /**
     * A replay of one gives a collector that subscribes late the most recent chosen list at once.
     */
    private val _filteredChosenFilters = MutableSharedFlow<List<FilterItem>>(replay = 1)

    private fun prepareDates(startDate: Long, endDate: Long) {

        addDayFilters(collectDays(startDate, endDate))
    }

    private fun addDayFilters(dates: List<Long>) {
        dates.forEach { date ->
            val dateStr = formatDate(date)
            val dayFilterItem = FilterItem.DateFilterItem(dateStr, date, newDateComponent(dateStr))
            markToday(dayFilterItem)
            dayFilters.add(dayFilterItem)
        }
    }

    private fun newDateComponent(name: String): LibraryFilterComponent {
        return LibraryFilterComponent("", name, "", null, AdapterImageType.UNDEFINED)
    }

    /**
     * Both ends are truncated to the start of their day, so with epgPastDays 2 and epgFutureDays 3
     * the callback gets midnight two days back and midnight three days ahead.
     */
    private fun computeDateRange(callback: (Long, Long) -> Unit) {
        val daysBack = sharedPrefs.epgPastDays
        val fromDate = DateTime.now()
            .minusDays(daysBack)
            .withTimeAtStartOfDay()
        val toDate = DateTime.now()
            .plusDays(sharedPrefs.epgFutureDays)
            .withTimeAtStartOfDay()
        callback(fromDate.millis, toDate.millis)
    }


    private fun fillChannelFilters(filters: MutableList<FilterItem>) {
        filters.clear()
        filters.add(FilterItem.PreferenceItem(translator.translate("sg.ui.channels.available")))

        if (sharedPrefs.isFavoritesEnabled()) {

            filters.add(FilterItem.SimplePreferenceItem(translator.translate("sg.ui.channels.favorite")))
        }
    }

    /**
     * The list starts with startDate and adds one timestamp per whole day up to endDate, so both
     * ends are included: midnights five days apart give six entries. If endDate comes before
     * startDate, the range is empty and only startDate is returned.
     */
    private fun collectDays(startDate: Long, endDate: Long): List<Long> {
        val startDateTime = DateTime(startDate)
        val endDateTime = DateTime(endDate)

        val dayDifference = Days.daysBetween(startDateTime, endDateTime)
        return mutableListOf(startDate).apply {
            (1..dayDifference.days).forEach { day ->
                add(startDateTime.plusDays(day).millis)
            }
        }
    }

    private fun formatDate(dateLong: Long): String {
        return DisplayUtils.formatRelativeDate(dateLong, DateFormatStyle.SHORT)
    }

    /**
     * Compares calendar dates in the default zone, so only an item that falls on today is marked
     * chosen.
     */
    private fun markToday(pickedDate: FilterItem.DateFilterItem) {
        val daysFromToday = Days.daysBetween(LocalDate.now(), LocalDate(pickedDate.date)).days
        if (daysFromToday == 0) {
            pickedDate.isChosen = true
        }
    }

    fun hasDayFilters(): Boolean = dayFilters.isNotEmpty()

    /**
     * A match needs the exact start-of-day millis built in collectDays. With no match, nothing
     * changes and null is returned.
     */
    fun selectDay(startOfDayTimestamp: Long): FilterItem.DateFilterItem? {
        dayFilters.find { it.date == startOfDayTimestamp }?.let { selectedDay ->
            dayFilters.find { it.isChosen }?.isChosen = false
            selectedDay.isChosen = true
            emitFilters()
            return selectedDay
        }
        return null
    }

    /**
     * When no list is passed, it gathers chosen channel entries first, then chosen days. The emit
     * runs in a launched coroutine, so it may finish after this method returns.
     */
    fun emitFilters(chosenFilters: List<FilterItem>? = null) {

        viewModelScope.launch {
            val updatedList = chosenFilters ?: run {
                val newList = mutableListOf<FilterItem>()
                newList.addAll(filters.filter { it.isChosen })
                newList.addAll(dayFilters.filter { it.isChosen })
                newList
            }

            _filteredChosenFilters.emit(updatedList)
        }
    }

    val filteredChosenFilters: Flow<List<FilterItem>> = _filteredChosenFilters

    fun getFilterList(): ArrayList<FilterItem> = filters

    fun getFiltersAndDays(): Pair<List<FilterItem>, List<FilterItem.DateFilterItem>> = filters to dayFilters

    fun loadFilters(callback: (List<FilterItem>, List<FilterItem.DateFilterItem>) -> Unit) {
        // Clearing has to come first, because prepareDates only appends and a repeat load would
        // otherwise duplicate every day.
        dayFilters.clear() // Clear the list before loading new data
        computeDateRange(::prepareDates)
        fillChannelFilters(filters)
        callback(filters, dayFilters)
        emitFilters()
    }

    /**
     * True only when the neighbouring day's exact start-of-day timestamp is among the day items,
     * that is, inside the loaded window.
     */
    fun containsNextDay(dateTime: LocalDate): Boolean {
        val nextDayMillis = dateTime.plusDays(1).toDateTimeAtStartOfDay().millis
        return dayFilters.any { it.date == nextDayMillis }
    }

    fun containsPreviousDay(dateTime: LocalDate): Boolean {
        val prevDayMillis = dateTime.minusDays(1).toDateTimeAtStartOfDay().millis
        return dayFilters.any { it.date == prevDayMillis }
    }
}
