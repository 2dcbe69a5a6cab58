/*
 * Builds a ShortRecording from its response, copying the id and channel id and converting start
 * and end through timeInMillis.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.ShortRecording
import app.norvator.tv.norvator.model.tvapi.ShortRecordingResponse

object ShortRecordingResponseMapper : Mapper<ShortRecordingResponse, ShortRecording> {
    override fun map(source: ShortRecordingResponse) = ShortRecording(
        id = source.id,
        channelId = source.channelId,
        start = timeInMillis(source.start),
        end = timeInMillis(source.end),
    )
}
