/*
 * Describes one navigation entry of the UI structure, read by Gson from JSON. Only id and title
 * are declared non-null; every other property may be absent.
 */
package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.UiNavigationParams

import com.google.gson.annotations.SerializedName

/**
 * UiStructureResponse looks entries up by id. The params key fills paramsResponse, whose name
 * gives the discovery page name.
 */
data class UiNavigationResponse(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("label") val label: String?,
    @SerializedName("component") val component: ComponentType?,
    @SerializedName("source") val source: String?,
    @SerializedName("params") val paramsResponse: UiNavigationParams?,
    @SerializedName("icon") val icon: String?,
    @SerializedName("location") val location: List<String>?
)
