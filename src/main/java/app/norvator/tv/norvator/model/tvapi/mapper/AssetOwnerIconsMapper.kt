/*
 * Copies each owner icon response's background, format and URL into an AssetOwnerIcon, keeping
 * list order; empty input gives an empty list.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.AssetOwnerIcon
import app.norvator.tv.norvator.model.tvapi.response.AssetOwnerIconsResponse

object AssetOwnerIconsMapper : Mapper<List<AssetOwnerIconsResponse>, List<AssetOwnerIcon>> {
    override fun map(source: List<AssetOwnerIconsResponse>): List<AssetOwnerIcon> {
        return source.map {
            AssetOwnerIcon(it.bg, it.format, it.url)
        }.toList()
    }
}
