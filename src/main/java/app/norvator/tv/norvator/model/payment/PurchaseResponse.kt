package app.norvator.tv.norvator.model.payment

import com.google.gson.annotations.SerializedName

/**
 * The receipt endpoint's answer: the SSO or refresh token that logs the buyer in with the new
 * purchase, or a label (translation key) and status code saying why not.
 */
data class PurchaseResponse(
    @SerializedName("label") val label: String?,
    @SerializedName("statusCode") val statusCode: String?,
    @SerializedName("ssoToken") val ssoToken: String?,
    @SerializedName("refreshToken") val refreshToken: String?
)
