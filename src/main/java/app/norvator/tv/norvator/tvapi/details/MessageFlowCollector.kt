/*
 * Collects the message-event flow until it completes and sends every event through
 * MessageEventEmitter for analytics reporting.
 */
package app.norvator.tv.norvator.tvapi.details

import app.norvator.tv.norvator.model.common.AppMessageEvent
import kotlinx.coroutines.flow.Flow

internal class MessageFlowCollector(
    private val flow: Flow<AppMessageEvent>,
    private val activity: TvApiDetailsActivity,
) {
    suspend fun collect() {
        flow.collect(MessageEventEmitter(activity))
    }
}
