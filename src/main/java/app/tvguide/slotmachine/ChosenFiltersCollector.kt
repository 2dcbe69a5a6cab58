package app.tvguide.slotmachine

import app.filters.sheet.FilterItem
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes the filters chosen in the filter sheet to the guide's view model, which reloads the
 * channels when they or the chosen day changed.
 */
internal class ChosenFiltersCollector(private val view: TvGuideView) : FlowCollector<List<FilterItem>> {
    override suspend fun emit(value: List<FilterItem>) {
        view.viewModel.updateFilters(value, view.isDayFilterSelected())
    }
}
