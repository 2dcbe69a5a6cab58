/*
 * Passes each emitted trickplay restriction value, null included, straight to the view's
 * ffRestrictionsObserver.
 */
package app.norvator.tv.norvator.cast

import kotlinx.coroutines.flow.FlowCollector
import player.parsers.TrickplayRestrictions

internal class EventCollector(private val view: CastView) : FlowCollector<TrickplayRestrictions?> {

    override suspend fun emit(value: TrickplayRestrictions?) {
        view.ffRestrictionsObserver(value)
    }
}
