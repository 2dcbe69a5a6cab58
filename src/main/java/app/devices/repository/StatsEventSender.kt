/*
 * Sends one client statistics event and returns the outcome as a Result.
 */
package app.devices.repository

import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.player_stats.ClientStatsEvent

interface StatsEventSender {
    suspend fun sendEvent(event: ClientStatsEvent): Result<Any?>
}
