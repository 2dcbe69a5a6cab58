/*
 * Gson maps an asset owner from JSON into this class.
 */
package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.rakuten.RakutenTnC
import com.google.gson.annotations.SerializedName

/**
 * The last field's property name differs from its JSON key, and it is the only nullable field.
 */
data class AssetOwnerResponse (
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("icons") val icons: List<AssetOwnerIconsResponse>,
    @SerializedName("rakutenTnC") val rekutenTnC: List<RakutenTnC>?
)
