/*
 * Collects the list flow until it completes, passing every emitted list to ListEmitter.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.flow.Flow

internal class ListFlowCollector(
    private val flow: Flow<List<Any>>,
    private val activity: TvApiDetailsActivity,
) {
    suspend fun collect() {
        flow.collect(ListEmitter(activity))
    }
}
