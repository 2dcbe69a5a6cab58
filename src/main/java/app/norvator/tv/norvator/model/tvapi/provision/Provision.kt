package app.norvator.tv.norvator.model.tvapi.provision

import app.norvator.tv.norvator.model.tvapi.provision.auth.TvApiSsoAuthenticator
import app.norvator.tv.norvator.model.tvapi.response.SystemResponse
import app.norvator.tv.norvator.model.tvapi.response.UiStructureResponse
import com.google.gson.annotations.SerializedName

/**
 * In the app these are named Provision; they are mapped from ProvisionResponse by ProvisionMapper.
 */
data class Provision(
        @SerializedName("session")
        val session: SessionProperties?,
        @SerializedName("system")
        val system: SystemResponse?,
        @SerializedName("providers")
        val authenticators: List<TvApiSsoAuthenticator>?,
        @SerializedName("branding")
        val branding: BrandingProperties?,
        @SerializedName("consent")
        val consent: ConsentProperties?,
        @SerializedName("ui")
        val ui: UiStructureResponse?,
        @SerializedName("isM7SSOMigration")
        val isM7SSOMigration: Boolean?
)
