package previews

import app.norvator.tv.norvator.model.thumbnails.ThumbnailDescription

/**
 * Will return the thumbcontainer for the position.
 */
interface ThumbnailProvider {
    /**
     * Null when no thumbnail exists for that position.
     */
    fun getThumbnailAt(position: Long): ThumbnailDescription?
}
