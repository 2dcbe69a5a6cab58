package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** When an episode airs (TV API times). */
data class EpisodeTimesResponse(
    @SerializedName("start") val start: String?,
    @SerializedName("end") val end: String?
)
