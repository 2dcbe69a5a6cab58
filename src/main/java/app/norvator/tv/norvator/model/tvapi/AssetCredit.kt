package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One person credited on an asset, with the role (and its translation key). */
data class AssetCredit(
    @SerializedName("role") val role: String,
    @SerializedName("roleLabel") val roleLabel: String?,
    @SerializedName("person") val person: String
) : Serializable
