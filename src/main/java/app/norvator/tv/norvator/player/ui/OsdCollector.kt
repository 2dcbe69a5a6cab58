/*
 * Forwards each OSD data value collected from a flow to the activity, which displays it.
 */
package app.norvator.tv.norvator.player.ui

import app.norvator.tv.norvator.model.common.OSDData
import kotlinx.coroutines.flow.FlowCollector

class OsdCollector(private val activity: PlayerActivity) : FlowCollector<OSDData> {
    override suspend fun emit(data: OSDData) {
        activity.showOsd(data)
    }
}
