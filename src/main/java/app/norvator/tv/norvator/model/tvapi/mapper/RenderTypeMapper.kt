/*
 * Maps a row's render type string to a RenderType and records the raw string in that value's type
 * field. Matching is exact and case-sensitive, and the Trailer string maps to FullPoster.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.RenderType

object RenderTypeMapper : Mapper<String?, RenderType> {
    override fun map(source: String?): RenderType {
        // A null source and any unknown string both fall back to Regular. A null source stores
        // Regular as its type, while an unknown string such as Grid yields Regular but stores
        // Grid.
        return when (source) {
            "Regular" -> RenderType.Regular
            "Trailer" -> RenderType.FullPoster
            "Carousel" -> RenderType.Carousel
            "Spotlight" -> RenderType.Spotlight
            "ImageWall" -> RenderType.ImageWall
            "Banner" -> RenderType.Banner
            "Highlight" -> RenderType.HighLight
            "ProgramsHighlight" -> RenderType.ProgramsHighlight
            "OfferHighlight" -> RenderType.OfferHighlight
            "Text" -> RenderType.Text
            "Icon" -> RenderType.Icon
            "Ranking" -> RenderType.Ranking
            else -> RenderType.Regular
        }.also { renderType ->
            renderType.type = source ?: "Regular"
        }
    }
}
