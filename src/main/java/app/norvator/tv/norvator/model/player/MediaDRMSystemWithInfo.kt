package app.norvator.tv.norvator.model.player

import com.google.gson.annotations.SerializedName

/** A DRM system the device offers, with its security level and system id. */
data class MediaDRMSystemWithInfo(
    @SerializedName("name") val name: String,
    @SerializedName("securityLevel") val securityLevel: String?,
    @SerializedName("systemId") val systemId: String?
)
