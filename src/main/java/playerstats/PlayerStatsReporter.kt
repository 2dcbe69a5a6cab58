/*
 * A contract for sending player statistics. sendError builds an error report from a
 * PlayerStatsContext and optional details, and sendEvent takes an already built ClientStatsEvent.
 */
package playerstats

import app.norvator.tv.norvator.model.tvapi.player_stats.ClientStatsEvent
import app.norvator.tv.norvator.model.tvapi.player_stats.ClientStatsEventParams
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext

interface PlayerStatsReporter {
    /**
     * Every argument except context defaults to null, so callers pass only the details they have.
     */
    fun sendError(
        context: PlayerStatsContext,
        code: String? = null,
        message: String? = null,
        title: String? = null,
        errorLevel: ErrorLevel? = null,
        trace: String? = null,
        params: ClientStatsEventParams? = null,
    )

    fun sendEvent(statsEvent: ClientStatsEvent)
}
