@file:JvmName("RecordingMappersKt")

package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.ShortRecording
import app.norvator.tv.norvator.model.tvapi.ShortRecordingResponse
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordingsResponse
import app.norvator.tv.norvator.model.tvapi.timeInMillis as parseTvApiTime

fun ShortRecordingResponse.getShortRecording(): ShortRecording = ShortRecordingResponseMapper.map(this)

fun NpvrRecordingsResponse.getNpvrRecordings(): NpvrRecordings = NpvrRecordingResponseMapper.map(this)

/** A TV API time ("2020-01-01T10:00:00Z") in milliseconds; 0 when it can't be read. */
fun timeInMillis(time: String): Long = time.parseTvApiTime()

/** The same, called on the time. */
@JvmName("timeInMillisOf")
fun String.timeInMillis(): Long = parseTvApiTime()
