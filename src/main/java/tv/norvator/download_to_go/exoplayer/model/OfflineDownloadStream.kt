/*
 * Binds a stored download to a Media3 MediaItem. Two streams are equal only when both parts match:
 * the download, compared by content, and the MediaItem, compared by its own equals.
 */
package tv.norvator.download_to_go.exoplayer.model

import androidx.media3.common.MediaItem
import java.io.Serializable

class OfflineDownloadStream(
    val download: OfflineDownload,
    val mediaItem: MediaItem,
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OfflineDownloadStream) return false

        if (download != other.download) return false
        if (mediaItem != other.mediaItem) return false

        return true
    }

    override fun hashCode(): Int {
        var result = download.hashCode()
        result = 31 * result + mediaItem.hashCode()
        return result
    }

    override fun toString(): String {
        return "OfflineDownloadStream(download=$download, mediaItem=$mediaItem)"
    }
}
