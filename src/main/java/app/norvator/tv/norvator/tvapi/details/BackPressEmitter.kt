/*
 * Passes each Unit emitted by a flow to the activity's onBackPressed handling.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.flow.FlowCollector

internal class BackPressEmitter(
    private val activity: TvApiDetailsActivity,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        activity.onBackPressed()
    }
}
