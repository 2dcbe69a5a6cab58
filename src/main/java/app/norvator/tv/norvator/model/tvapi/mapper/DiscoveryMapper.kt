/*
 * Converts a discovery page response into page data holding a list of rows and an optional title
 * row. Rows with no type are dropped. For each remaining row, its strings are parsed into enums
 * and parsed objects, missing booleans default to false and a missing refresh defaults to -1. A
 * title row is built only when the page has a title, a description or images and at least one row
 * survives. It holds a reference to that first row, so the first row appears both in the title row
 * and in the row list.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.discovery.DiscoveryPageData
import app.norvator.tv.norvator.model.discovery.DiscoveryTitleRow
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.ClickAction
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.DiscoveryRowType
import app.norvator.tv.norvator.model.tvapi.Style
import app.norvator.tv.norvator.model.tvapi.response.DiscoveryPageDescription

object DiscoveryMapper : Mapper<DiscoveryPageDescription, DiscoveryPageData> {
    override fun map(source: DiscoveryPageDescription): DiscoveryPageData {
        // Any one of a non-blank title, a non-blank description or a non-empty image list is
        // enough. A page with blank title and description and no images gets no title row.
        val hasTitle = !source.title.isNullOrBlank() || !source.desc.isNullOrBlank() || source.images.isNotEmpty()
        val rows = source.rows
            .filter { it.type != null }
            .map {
                // Type is non-null here because of the filter above, so the string always goes
                // through DiscoveryRowType.fromString.
                val type = it.type?.let { DiscoveryRowType.fromString(it) } ?: DiscoveryRowType.MIXED
                // A row with no imageType gets UNDEFINED. That value is also what Style.parse
                // receives below.
                val imageType = it.imageType?.let { AdapterImageType.fromString(it) } ?: AdapterImageType.UNDEFINED
                val renderType = RenderTypeMapper.map(it.renderType)
                // Style is parsed from the raw row together with the already resolved type and
                // imageType. showTitle inverts hideTitle, so an absent hideTitle shows the title.
                DiscoveryRow(
                    title = it.title,
                    type = type,
                    imageType = imageType,
                    query = it.query,
                    clickAction = ClickAction.parse(it.clickAction),
                    showTitle = !(it.hideTitle ?: false),
                    style = Style.parse(it, type, imageType),
                    refresh = it.refresh ?: -1,
                    hideAssetTitle = it.hideAssetTitle ?: false,
                    hideAssetSubtitle = it.hideAssetSubtitle ?: false,
                    hideAssetLabels = it.hideAssetLabels ?: false,
                    titleInBrandFont = it.titleInBrandFont ?: false,
                    renderType = renderType,
                    discoveryRowMore = it.discoveryRowMore,
                    label = it.label,
                    labelParams = it.labelParams,
                    desc = it.desc,
                    preTitle = it.preTitle,
                    internalId = it.internalId
                )
            }.toList()
        val firstRow = rows.firstOrNull()
        // When every row was filtered out, no title row is built even if the page has a title.
        val titleRow = if (hasTitle && firstRow != null) {
            DiscoveryTitleRow(
                title = source.title,
                description = source.desc,
                images = AssetImageMapper.map(source.images),
                firstRow = firstRow
            )
        } else null
        return DiscoveryPageData(titleRow, rows)
    }
}
