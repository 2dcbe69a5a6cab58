package app.norvator.tv.norvator.model.tvapi.provision

import app.norvator.tv.norvator.model.tvapi.provision.auth.TvApiSsoAuthenticatorResponse
import app.norvator.tv.norvator.model.tvapi.response.SystemResponse
import app.norvator.tv.norvator.model.tvapi.response.UiStructureResponse
import com.google.gson.annotations.SerializedName

/**
 * Response object for the Provision API call. This one has to stay consistent with the remote API response
 *
 * @property session details about the session
 * @property system general system config
 * @property authenticators SSO authenticators
 * @property branding details about the branding
 */
data class ProvisionResponse(
        @SerializedName("session")
        val session: SessionProperties?,
        @SerializedName("system")
        val system: SystemResponse?,
        @SerializedName("providers")
        val authenticators: List<TvApiSsoAuthenticatorResponse>?,
        @SerializedName("provider")
        val authenticator: TvApiSsoAuthenticatorResponse?,
        @SerializedName("branding")
        val branding: BrandingProperties?,
        @SerializedName("consent")
        val consent: ConsentProperties?,
        @SerializedName("ui")
        val ui: UiStructureResponse?
)
