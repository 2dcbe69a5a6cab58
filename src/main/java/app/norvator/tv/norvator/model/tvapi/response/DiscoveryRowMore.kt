/*
 * Gson-mapped model for the optional "more" entry of a discovery row, held in
 * DiscoveryRowResponse.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable, so keys missing from the JSON stay null.
 */
data class DiscoveryRowMore(
    @SerializedName("title") val title: String?,
    @SerializedName("assetId") val assetId: String?,
    @SerializedName("same")  val same: Boolean?,
    @SerializedName("label") val label: String?,
    @SerializedName("labelParams") val labelParams: List<String>?,
) : Serializable
