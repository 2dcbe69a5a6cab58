/*
 * Pairs a download stream with its downloaded percentage as a value object whose equality covers
 * both.
 */
package tv.norvator.download_to_go.exoplayer.model

class DownloadsInfo(
    val offlineDownloadStream: OfflineDownloadStream,
    val percentDownloaded: Float
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadsInfo) return false

        if (offlineDownloadStream != other.offlineDownloadStream) return false
        // compareTo gives a total order, so NaN equals NaN and 0.0f differs from -0.0f, matching
        // the Float.hashCode used below.
        if (percentDownloaded.compareTo(other.percentDownloaded) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = offlineDownloadStream.hashCode()
        result = 31 * result + percentDownloaded.hashCode()
        return result
    }

    override fun toString(): String {
        return "DownloadsInfo(offlineDownloadStream=$offlineDownloadStream, percentDownloaded=$percentDownloaded)"
    }
}
