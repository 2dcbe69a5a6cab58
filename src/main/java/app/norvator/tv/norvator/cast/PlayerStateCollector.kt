/*
 * Forwards each emitted ads cast data value to the view's updateAdsControls.
 */
package app.norvator.tv.norvator.cast

import kotlinx.coroutines.flow.FlowCollector
import player.parsers.AdsCastData

internal class PlayerStateCollector(private val view: CastView) : FlowCollector<AdsCastData> {

    override suspend fun emit(value: AdsCastData) {
        view.updateAdsControls(value)
    }

}
