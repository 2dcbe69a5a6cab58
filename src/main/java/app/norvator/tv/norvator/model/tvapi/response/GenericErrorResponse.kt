package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** The body of a TV API error (4xx); ErrorMapper turns it into a NorvatorError. */
data class GenericErrorResponse(
    @SerializedName("message") val message: String,
    @SerializedName("backoff") val backoff: Long?,
    @SerializedName("label") val label: String?,
    @SerializedName("solution") val solution: GenericErrorSolution?,
    @SerializedName("ssoLogout") val ssoLogout: Boolean?,
    @SerializedName("ssoToken") val ssoToken: String?,
    @SerializedName("userCode") val userCode: String?,
    @SerializedName("labelParams") val labelParams: List<String>?,
    @SerializedName("refreshToken") val refreshToken: String?,
    @SerializedName("errorLevel") val errorLevel: String?
)
