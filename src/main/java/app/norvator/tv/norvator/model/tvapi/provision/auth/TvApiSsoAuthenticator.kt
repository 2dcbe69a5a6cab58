/*
 * Gson maps JSON onto this model by the SerializedName keys; unlike TvApiSsoAuthenticatorResponse,
 * functions is declared as a non-nullable map, while default, forcedRefresh and forcedRefreshDelay
 * may be null.
 */
package app.norvator.tv.norvator.model.tvapi.provision.auth

import com.google.gson.annotations.SerializedName

data class TvApiSsoAuthenticator(
    @SerializedName("title") val title: String,
    @SerializedName("key") val key: String,
    @SerializedName("type") val type: String,
    @SerializedName("default") val default: Boolean?,
    @SerializedName("functions") val authenticationFunctions: Map<AuthenticationFunction, AuthenticationFunctionItem>,
    @SerializedName("forcedRefresh") val forcedRefresh: Boolean?,
    @SerializedName("forcedRefreshDelay") val forcedRefreshDelay: Int?,
)
