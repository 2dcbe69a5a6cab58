package tv.norvator.shorts.commons

import androidx.media3.exoplayer.dash.manifest.DashManifest
import app.norvator.tv.norvator.model.thumbnails.ThumbnailDescription
import thumbnails.thumbnailAt

/**
 * Reads the seek-preview thumbnails of a short from its DASH manifest.
 */
object ThumbnailParser {
    /**
     * The thumbnail sheet shown at position (ms); null when the manifest carries no thumbnails.
     */
    fun getThumbnailDescription(manifest: DashManifest, position: Long): ThumbnailDescription? =
        manifest.thumbnailAt(position)
}
