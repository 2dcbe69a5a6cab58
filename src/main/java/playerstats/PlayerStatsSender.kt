/*
 * Implements PlayerStatsReporter by wrapping error details in an ERROR ClientStatsEvent and
 * handing each event to a StatsEventSender inside a coroutine launched in the given scope. Both
 * methods return at once, and the result or failure of the send never reaches the caller.
 */
package playerstats

import app.norvator.tv.norvator.model.tvapi.message_queue.query.DataName
import app.norvator.tv.norvator.model.tvapi.player_stats.ClientStatsEvent
import app.norvator.tv.norvator.model.tvapi.player_stats.ClientStatsEventData
import app.norvator.tv.norvator.model.tvapi.player_stats.ClientStatsEventParams
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.player_stats.MessageType
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.devices.repository.StatsEventSender

class PlayerStatsSender constructor(
    private val playerStatsTransaction: StatsEventSender,
    private val scope: CoroutineScope,
) : PlayerStatsReporter {

    /**
     * The override gets its default values from the interface, because Kotlin overrides inherit
     * defaults and cannot declare their own.
     */
    override fun sendError(
        context: PlayerStatsContext,
        code: String?,
        message: String?,
        title: String?,
        errorLevel: ErrorLevel?,
        trace: String?,
        params: ClientStatsEventParams?
    ) {
        // The code gets ERROR_CODE_PREFIX only when it is present and not the literal text "null".
        // For example, "42" becomes "A42", while null and "null" pass through unchanged. A null
        // errorLevel gives a null level value.
        sendEvent(
            ClientStatsEvent(
                MessageType.ERROR,
                ClientStatsEventData(
                    DataName.ERROR,
                    if (code != null && code != "null") ERROR_CODE_PREFIX + code else code,
                    message,
                    title,
                    context.type,
                    errorLevel?.value,
                    trace,
                    params
                )
            )
        )
    }

    override fun sendEvent(statsEvent: ClientStatsEvent) {
        // Each event gets its own coroutine, so the scope decides the delivery order. If the scope
        // is already cancelled, the event is never sent.
        scope.launch {
            playerStatsTransaction.sendEvent(statsEvent)
        }
    }

    companion object {
        private const val ERROR_CODE_PREFIX = "A"
    }
}
