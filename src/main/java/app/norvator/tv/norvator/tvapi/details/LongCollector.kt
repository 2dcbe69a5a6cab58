/*
 * Emits DISABLED on the grace period change event for every collected Long, ignoring the value
 * itself.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.flow.FlowCollector

internal class LongCollector(private val viewModel: DetailsViewModel) : FlowCollector<Long> {
    suspend override fun emit(value: Long) {
        viewModel.gracePeriodChangeEvent.emit(DetailsViewModel.EnabledState.DISABLED)
    }
}
