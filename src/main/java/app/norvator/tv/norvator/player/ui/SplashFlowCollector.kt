/*
 * Routes each Unit signal of the flow to a SplashEmitter until the flow ends.
 */
package app.norvator.tv.norvator.player.ui

import kotlinx.coroutines.flow.Flow

class SplashFlowCollector(
    private val flow: Flow<Unit>,
    private val activity: PlayerActivity
) {
    suspend fun collect() {
        flow.collect(SplashEmitter(activity))
    }
}
