/*
 * Wraps one schedule request for a channel id as a suspend function object, which a caller can
 * hold and invoke later to fetch an EpgScheduleResponse.
 */
package app.devices.repository

import app.norvator.tv.norvator.model.tvapi.TimeRange
import app.norvator.tv.norvator.model.tvapi.response.EpgScheduleResponse

private class EpgScheduleLambda(
    private val range: TimeRange?,
    private val client: TvApiClient,
    private val id: String,
) :
    suspend () -> EpgScheduleResponse {
    override suspend fun invoke(): EpgScheduleResponse {
        // A null range requests the current schedule. Otherwise range.from and range.to bound the
        // requested window.
        return if (range == null) {
            client.webRequest.tvApiRestApi().getScheduleNow(id)
        } else {
            return client.webRequest.tvApiRestApi().getSchedule(id, range.from, range.to)
        }
    }
}
