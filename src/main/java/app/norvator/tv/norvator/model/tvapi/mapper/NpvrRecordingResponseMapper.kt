/*
 * Builds NpvrRecordings from a recordings response. Each recording is converted through its own
 * getShortRecording, and the scheduled series and the used and max durations pass through
 * unchanged.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordingsResponse

object NpvrRecordingResponseMapper : Mapper<NpvrRecordingsResponse, NpvrRecordings> {
    override fun map(source: NpvrRecordingsResponse): NpvrRecordings {
        val recordings = source.recordings.map { it.getShortRecording() }
        val scheduledSeries = source.scheduledSeries
        return NpvrRecordings(recordings, scheduledSeries, source.usedDuration, source.maxDuration)
    }
}
