package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.ShortRecording

/** The user's recordings, the series scheduled for recording and the quota used and given (s). */
data class NpvrRecordings(
    val recordings: List<ShortRecording>,
    val scheduledSeries: List<NpvrRecordingsResponse.ScheduledSeries>?,
    val usedDuration: Long,
    val maxDuration: Long
)
