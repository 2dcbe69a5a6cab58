/*
 * Gson-mapped model with the same keys as TvApiSsoAuthenticator, except that functions is read
 * into a nullable AuthenticationFunctionResponse rather than a map, so it may be absent.
 */
package app.norvator.tv.norvator.model.tvapi.provision.auth

import com.google.gson.annotations.SerializedName

data class TvApiSsoAuthenticatorResponse(
    @SerializedName("title") val title: String,
    @SerializedName("key") val key: String,
    @SerializedName("type") val type: String,
    @SerializedName("default") val default: Boolean?,
    @SerializedName("functions") val authenticationFunctions: AuthenticationFunctionResponse?,
    @SerializedName("forcedRefresh") val forcedRefresh: Boolean?,
    @SerializedName("forcedRefreshDelay") val forcedRefreshDelay: Int?,
)
