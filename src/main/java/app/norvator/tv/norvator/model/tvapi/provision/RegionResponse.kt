/*
 * Pairs the list of available RegionItem entries with a flag for whether the region selector is
 * enabled.
 */
package app.norvator.tv.norvator.model.tvapi.provision

import com.google.gson.annotations.SerializedName

data class RegionResponse(
    @SerializedName("regionSelector.enabled") val isRegionSelectorEnabled: Boolean = false,
    @SerializedName("available") val available: List<RegionItem>?
)
