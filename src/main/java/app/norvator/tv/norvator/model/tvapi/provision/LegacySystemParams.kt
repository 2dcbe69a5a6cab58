package app.norvator.tv.norvator.model.tvapi.provision

import com.google.gson.annotations.SerializedName

/** System parameters of the older API: pvr kinds, the lowest app build allowed, support. */
data class LegacySystemParams(
    @SerializedName("supportedPvrVariants") val supportedPvrVariants: List<String> = emptyList(),
    @SerializedName("minVersion") val minVersion: String?,
    @SerializedName("callCenterNumber") val callCenterNumber: String?,
    @SerializedName("errorInterval") val errorInterval: Int?,
    @SerializedName("pgDefaultLevel") val pgDefaultLevel: Int?
)
