package app.norvator.tv.norvator.model.tvapi.provision.auth

import com.google.gson.annotations.SerializedName

/**
 * One function of an authenticator: the endpoint the app posts to, or the url a browser opens
 * (web SSO); the SOAP SSO function also names the company and scope it authenticates against.
 */
data class AuthenticationFunctionItem(
    @SerializedName("endpoint") val endpoint: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("ssoCompanyName") val ssoCompanyName: String?,
    @SerializedName("ssoScope") val ssoScope: String?
) : java.io.Serializable
