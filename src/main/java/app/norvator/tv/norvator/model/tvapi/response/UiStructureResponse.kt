/*
 * Holds the UI structure from the TV API: the navigation list plus optional sections. Its helpers
 * pick entries from that list by id.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

data class UiStructureResponse(
    @SerializedName("nav") val listOfUiNavigation: List<UiNavigationResponse>,
    @SerializedName("wellKnown") val wellKnown: WellKnownResponse?,
    @SerializedName("assetLabels") val assetLabels: List<AssetLabelResponse> = emptyList(),
    @SerializedName("userLabels") val userLabels: List<UserLabelResponse> = emptyList(),
    @SerializedName("epg") val epg: EpgResponse?,
    @SerializedName("upsell") val upsell: UpsellResponse?
) {
    /**
     * Finds the first entry whose id is home and returns its params name. Returns null if there is
     * no such entry or its params or name is null.
     */
    fun getDiscoveryPageName(): String? =
        listOfUiNavigation.firstOrNull { it.id == "home" }?.paramsResponse?.name

    /**
     * Returns the id of whichever of movies or ondemand comes first in list order, or null if
     * neither is present.
     */
    fun getOnDemandComponentId(): String? =
        listOfUiNavigation.firstOrNull { it.id == "movies" || it.id == "ondemand" }?.id
}
