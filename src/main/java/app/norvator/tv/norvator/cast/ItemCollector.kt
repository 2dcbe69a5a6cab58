/*
 * Hands each emitted cast timeline cue, or null, to the view's onCuePoints without changing it.
 */
package app.norvator.tv.norvator.cast

import kotlinx.coroutines.flow.FlowCollector
import player.parsers.CastEventTimelineCue

internal class ItemCollector(private val view: CastView) : FlowCollector<CastEventTimelineCue?> {

    override suspend fun emit(value: CastEventTimelineCue?) {
        view.onCuePoints(value)
    }
}
