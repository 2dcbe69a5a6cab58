package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** The guide's range in days and whether the live player is the simple one. */
data class EpgResponse(
    @SerializedName("futureDays") val futureDays: Int?,
    @SerializedName("pastDays") val pastDays: Int?,
    @SerializedName("simplifyLivePlayer") val simplifyLivePlayer: Boolean?
)
