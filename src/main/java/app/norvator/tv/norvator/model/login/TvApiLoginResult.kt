/*
 * Maps the backend login response, with user, brand, consent, tokens and session params, and pairs
 * the raw token with its expiry for callers.
 */
package app.norvator.tv.norvator.model.login

import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn

import com.google.gson.annotations.SerializedName

/**
 * The raw token is private, so code outside this class reads it only through expirableToken.
 */
data class TvApiLoginResult(
    @SerializedName("token")
    private val token: String = "",
    @SerializedName("reload")
    val reload: Boolean?,
    @SerializedName("userName")
    val userName: String,
    @SerializedName("communityName")
    val communityName: String,
    @SerializedName("brandName")
    val brandName: String,
    @SerializedName("consent")
    val hasConsentBeenGiven: Boolean,
    @SerializedName("language")
    val lang: String?,
    @SerializedName("ssoToken")
    val ssoToken: String?,
    @SerializedName("refreshToken")
    val refreshToken: String?,
    @SerializedName("demo")
    val demo: Boolean?,
    @SerializedName("token_expiry")
    val tokenExpirySeconds: Int?,
    @SerializedName("params")
    val params: SessionParams?,
    @SerializedName("resellerId")
    val resellerId: String?,
    @SerializedName("update")
    val update: Boolean?,
    @SerializedName("userLogin")
    val userLogin: String?,
    @SerializedName("userId")
    val userGUID: String?,
    @SerializedName("countryCode")
    val countryCode: String?,
    @SerializedName("subscriberId")
    val subscriberId: String?,
) {
    /**
     * This is a getter, so the value is rebuilt on every read. When token_expiry is absent, the
     * fallback is Integer.MAX_VALUE seconds, about 68 years, so in practice the token does not
     * expire.
     */
    val expirableToken: Expirable<String>
        get() = token.expireIn(tokenExpirySeconds ?: Integer.MAX_VALUE)
}
