package app.norvator.tv.norvator.model.player

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The stream's DRM: the licence server's url and the seconds after which to renew the licence. */
data class MediaDRMInfo(
    @SerializedName("licenseUrl") val licenseUrl: String?,
    @SerializedName("refreshAfter") val refreshAfter: Int?
) : Serializable
