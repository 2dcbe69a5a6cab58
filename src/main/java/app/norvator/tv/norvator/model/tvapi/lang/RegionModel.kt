/*
 * Pairs the chosen region with the list of available regions, both defaulting to empty values.
 */
package app.norvator.tv.norvator.model.tvapi.lang

import app.norvator.tv.norvator.model.tvapi.provision.RegionItem

data class RegionModel(
    val chosenRegion: String? = "",
    val availableRegions: List<RegionItem>? = emptyList()
)
