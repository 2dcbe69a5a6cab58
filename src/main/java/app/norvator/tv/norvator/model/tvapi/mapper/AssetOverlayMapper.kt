/*
 * Maps overlay responses to AssetOverlay models, resolving the x and y strings into horizontal and
 * vertical positions through fromString.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.AssetOverlay
import app.norvator.tv.norvator.model.tvapi.AssetOverlayHorizontalPosition
import app.norvator.tv.norvator.model.tvapi.AssetOverlayVerticalPosition
import app.norvator.tv.norvator.model.tvapi.response.AssetOverlayResponse

object AssetOverlayMapper : Mapper<List<AssetOverlayResponse>?, List<AssetOverlay>> {
    override fun map(source: List<AssetOverlayResponse>?): List<AssetOverlay> {
        // A null source yields an empty list rather than null, so callers always receive a list.
        return source?.map {
            AssetOverlay(
                AssetOverlayHorizontalPosition.fromString(it.x),
                AssetOverlayVerticalPosition.fromString(it.y),
                it.url
            )
        }?.toList() ?: emptyList()
    }
}
