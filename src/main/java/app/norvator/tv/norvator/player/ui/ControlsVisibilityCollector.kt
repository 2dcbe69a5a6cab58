/*
 * Closes the player activity when the flow reports visible controls and the inner web view is
 * disabled. Any other value does nothing.
 */
package app.norvator.tv.norvator.player.ui

import kotlinx.coroutines.flow.FlowCollector

private class ControlsVisibilityCollector(
    private val activity: PlayerActivity,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        this.collectFlag(value)
    }

    private suspend fun collectFlag(controlsVisible: Boolean) {
        if (controlsVisible && !activity.innerWebViewEnabled) {
            activity.closeActivity()
        }
    }
}
