/*
 * Sends every ConnectionType from the flow to a RestrictionsEmitter, suspending until the flow
 * ends or collection is cancelled.
 */
package app.norvator.tv.norvator.player.ui

import app.norvator.tv.norvator.model.common.ConnectionType
import kotlinx.coroutines.flow.Flow

class RestrictionsFlowCollector(
    private val flow: Flow<ConnectionType>,
    private val activity: PlayerActivity
) {
    suspend fun collect() {
        flow.collect(RestrictionsEmitter(activity))
    }
}
