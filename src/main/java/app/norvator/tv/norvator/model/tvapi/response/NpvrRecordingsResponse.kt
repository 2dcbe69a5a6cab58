package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.ShortRecordingResponse
import com.google.gson.annotations.SerializedName

/** GET recordings: the user's recordings, the series scheduled for recording and the quota (s). */
data class NpvrRecordingsResponse(
    @SerializedName("recordings") val recordings: List<ShortRecordingResponse> = emptyList(),
    @SerializedName("scheduledSeries") val scheduledSeries: List<ScheduledSeries>?,
    @SerializedName("usedDuration") val usedDuration: Long,
    @SerializedName("maxDuration") val maxDuration: Long
) {
    data class ScheduledSeries(@SerializedName("seriesId") val seriesId: String)
}
