/*
 * Sends one client stats event by posting it through the API. safeApiCall wraps the outcome in a
 * Result.
 */
package app.devices.repository

import app.api.ApiProviders
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.player_stats.ClientStatsEvent

class StatsReporter(private val webRequest: ApiProviders) : StatsEventSender {
    override suspend fun sendEvent(event: ClientStatsEvent): Result<Any?> =
        ApiResultMapper.safeApiCall { webRequest.tvApiRestApi().postStats(event) }
}
