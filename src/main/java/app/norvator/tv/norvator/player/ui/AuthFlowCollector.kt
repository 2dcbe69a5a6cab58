/*
 * Sends each AuthenticationApi value to an AuthEmitter, suspending until the flow completes or
 * collection is cancelled.
 */
package app.norvator.tv.norvator.player.ui

import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import kotlinx.coroutines.flow.Flow

class AuthFlowCollector(
    private val flow: Flow<AuthenticationApi>,
    private val activity: PlayerActivity
) {
    suspend fun collect() {
        flow.collect(AuthEmitter(activity))
    }
}
