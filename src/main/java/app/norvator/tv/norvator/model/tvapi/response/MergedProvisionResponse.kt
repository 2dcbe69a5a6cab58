package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.provision.BrandingProperties
import app.norvator.tv.norvator.model.tvapi.provision.ConsentProperties
import app.norvator.tv.norvator.model.tvapi.UiStructure
import com.google.gson.annotations.SerializedName

/**
 * The provision JSON merged with the device's profile JSON, read with the provision's own keys.
 */
data class MergedProvisionResponse(
    @SerializedName("system")
    val system: SystemResponse?,
    @SerializedName("branding")
    val branding: BrandingProperties?,
    @SerializedName("consent")
    val consent: ConsentProperties?,
    @SerializedName("ui")
    val ui: UiStructureResponse?
) {
    /** The merged model, with the ui structure built from [ui]. */
    fun toModel(uiStructure: UiStructure): MergedProvisionModel =
        MergedProvisionModel(system, consent, DeviceProfile(uiStructure))
}
