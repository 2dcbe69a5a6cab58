/*
 * Turns image responses into AssetImage models, resolving type and size strings through each
 * enum's fromString and keeping the URL unchanged.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetImageSize
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.response.AssetImageResponse

object AssetImageMapper : Mapper<ArrayList<AssetImageResponse>, ArrayList<AssetImage>> {
    override fun map(source: ArrayList<AssetImageResponse>): ArrayList<AssetImage> {
        // The result is collected into a new ArrayList because the Mapper signature declares
        // ArrayList rather than List.
        return source.map {
            return@map AssetImage(
                AssetImageType.fromString(it.type),
                AssetImageSize.fromString(it.size),
                it.url
            )
        }.toCollection(ArrayList())
    }
}
