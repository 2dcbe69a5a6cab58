/*
 * Collects the back-press flow until it completes, handing every emission to BackPressEmitter.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.flow.Flow

internal class BackPressFlowCollector(
    private val flow: Flow<Unit>,
    private val activity: TvApiDetailsActivity,
) {
    suspend fun collect() {
        flow.collect(BackPressEmitter(activity))
    }
}
