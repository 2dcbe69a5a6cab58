package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.UiStructure
import app.norvator.tv.norvator.model.tvapi.provision.BrandingProperties
import app.norvator.tv.norvator.model.tvapi.provision.ConsentProperties
import com.google.gson.annotations.SerializedName

/**
 * The provision answer merged with the device's profile (the profile's sections win): the system
 * section, branding, consent options and the ui structure.
 */
data class MergedProvisionResponse(
    @SerializedName("system") val system: SystemResponse?,
    @SerializedName("branding") val branding: BrandingProperties?,
    @SerializedName("consent") val consent: ConsentProperties?,
    @SerializedName("ui") val ui: UiStructureResponse?,
) {
    /** The model the app keeps, with the ui structure built from [ui]. */
    fun toModel(uiStructure: UiStructure): MergedProvisionModel =
        MergedProvisionModel(system, consent, DeviceProfile(uiStructure))
}
