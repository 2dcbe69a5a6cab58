/*
 * Gson body for a login by token; aid defaults to null and ssoToken is nullable, so by default
 * Gson omits either when it is null.
 */
package app.norvator.tv.norvator.model.tvapi_login.login

import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo

import com.google.gson.annotations.SerializedName

data class LoginByTokenRequest(
    @SerializedName("token") val token: String,
    @SerializedName("aid") val aid: String? = null,
    @SerializedName("deviceInfo") val deviceInfo: DeviceInfo,
    @SerializedName("ssoToken") val ssoToken: String?
)
