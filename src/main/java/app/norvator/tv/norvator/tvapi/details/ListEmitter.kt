/*
 * Hands each list emitted by the flow to the activity's details adapter through setItems.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.flow.FlowCollector

internal class ListEmitter(
    private val activity: TvApiDetailsActivity,
) : FlowCollector<List<Any>> {
    override suspend fun emit(value: List<Any>) {
        activity.detailsAdapter.setItems(value)
    }
}
