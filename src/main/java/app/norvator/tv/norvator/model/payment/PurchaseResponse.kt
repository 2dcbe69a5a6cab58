package app.norvator.tv.norvator.model.payment

import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import com.google.gson.annotations.SerializedName

/**
 * The receipt endpoint's answer to a verified store purchase: the SSO token (or refresh token)
 * to sign in with, and the label and status code to show when there is none.
 */
data class PurchaseResponse(
    @SerializedName("ssoToken") val ssoToken: String? = null,
    @SerializedName("refreshToken") val refreshToken: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("statusCode") val statusCode: String? = null
)

/** The token to sign in with after a purchase: an SSO token (stamped now) before a refresh token. */
fun getSsoTokenStrategy(response: PurchaseResponse?): SSOTokenStrategy? =
    response?.ssoToken?.let { SSOTokenStrategy.SSOToken(it, now) }
        ?: response?.refreshToken?.let { SSOTokenStrategy.RefreshToken(it) }
