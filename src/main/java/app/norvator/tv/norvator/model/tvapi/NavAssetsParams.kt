/*
 * Nullable navigation parameters that Gson fills from the name, root, sort, group, query, id,
 * initialGroup and url JSON keys.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class NavAssetsParams(
    @SerializedName("name") val name: String?,
    @SerializedName("root") val root: String?,
    @SerializedName("sort") val sort: String?,
    @SerializedName("group") val group: String?,
    @SerializedName("query") val query: String?,
    @SerializedName("id") val assetId: String?,
    @SerializedName("initialGroup") val initialGroup: String?,
    @SerializedName("url") val url: String?
) : Serializable
