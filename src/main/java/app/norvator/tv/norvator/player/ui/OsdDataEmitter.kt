package app.norvator.tv.norvator.player.ui

import app.norvator.tv.norvator.model.common.OSDData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each OSDData value straight to showOsd, so the on-screen display updates once per
 * emission.
 */
internal class OsdDataEmitter(private val activity: PlayerActivity) : FlowCollector<OSDData> {
    override suspend fun emit(value: OSDData) {
        activity.showOsd(value)
    }
}
