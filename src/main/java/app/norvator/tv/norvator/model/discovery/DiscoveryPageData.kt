/*
 * Holds a discovery page: an optional title row plus its discovery rows.
 */
package app.norvator.tv.norvator.model.discovery

import app.norvator.tv.norvator.model.tvapi.DiscoveryRow

data class DiscoveryPageData(
        val titleRow: DiscoveryTitleRow?,
        val rows: List<DiscoveryRow>
)
