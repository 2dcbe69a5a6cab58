/*
 * Title row data for a discovery page: optional title and description, images, and the
 * DiscoveryRow it heads.
 */
package app.norvator.tv.norvator.model.discovery

import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow

data class DiscoveryTitleRow(
        val title: String?,
        val description: String?,
        val images: List<AssetImage>,
        val firstRow: DiscoveryRow
)
