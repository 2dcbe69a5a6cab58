/*
 * Gson response carrying the ssoToken, which is nullable and can be reassigned.
 */
package app.norvator.tv.norvator.model.tvapi_login.login

import com.google.gson.annotations.SerializedName

data class LoginByTokenResponse(
    @SerializedName("ssoToken") var ssoToken: String?
)
