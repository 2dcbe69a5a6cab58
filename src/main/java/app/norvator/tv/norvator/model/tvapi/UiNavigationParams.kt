package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/** The parameters of a navigation component in the provision's ui structure. */
data class UiNavigationParams(
    @SerializedName("name") val name: String?,
    @SerializedName("root") val root: String?,
    @SerializedName("group") val group: String?,
    @SerializedName("sort") val sort: String?,
    @SerializedName("query") val query: String?,
    @SerializedName("initialGroup") val initialGroup: String?,
    @SerializedName("discoveryPageName") val discoveryPageName: String?
)
