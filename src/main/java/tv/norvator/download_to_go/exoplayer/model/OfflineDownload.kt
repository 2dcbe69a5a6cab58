/*
 * Serializable record of one stored download: its state, licence data and key set, the asset
 * metadata, progress, expiry values, quality and subtitles. Equality and hashing are written by
 * hand, so the key set and, through the nested types, the image and subtitle bytes compare by
 * content.
 */
package tv.norvator.download_to_go.exoplayer.model

import java.io.Serializable

class OfflineDownload(
    val id: String,
    var state: DownloadState,
    val licenceUrl: String?,
    val keySet: ByteArray?,
    val assetDaoData: AssetData2,
    val bytesDownloaded: Long?,
    val marker: Long?,
    val expirationTimestamp: Long,
    val playbackExpirationInSec: Long?,
    val quality: Int,
    val subtitles : List<OfflineSubtitles>?,
    val statsBlob: String?,
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OfflineDownload) return false

        if (id != other.id) return false
        // state is the only var here, and changing it changes hashCode. A download held in a
        // hash-based set or used as a map key must be removed before its state changes and
        // re-added afterwards.
        if (state != other.state) return false
        if (licenceUrl != other.licenceUrl) return false
        // Arrays are compared by content
        if (!keySet.contentEquals(other.keySet)) return false
        if (assetDaoData != other.assetDaoData) return false
        if (bytesDownloaded != other.bytesDownloaded) return false
        if (marker != other.marker) return false
        if (expirationTimestamp != other.expirationTimestamp) return false
        if (playbackExpirationInSec != other.playbackExpirationInSec) return false
        if (quality != other.quality) return false
        // Compares subtitle lists in order through OfflineSubtitles.equals; null and an empty list
        // differ.
        if (subtitles != other.subtitles) return false
        if (statsBlob != other.statsBlob) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + (licenceUrl?.hashCode() ?: 0)
        result = 31 * result + (keySet?.contentHashCode() ?: 0)
        result = 31 * result + assetDaoData.hashCode()
        result = 31 * result + (bytesDownloaded?.hashCode() ?: 0)
        result = 31 * result + (marker?.hashCode() ?: 0)
        result = 31 * result + expirationTimestamp.hashCode()
        result = 31 * result + (playbackExpirationInSec?.hashCode() ?: 0)
        result = 31 * result + quality.hashCode()
        result = 31 * result + (subtitles?.hashCode() ?: 0)
        result = 31 * result + (statsBlob?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Also prints the key-set bytes and the nested asset's image bytes in full.
        return "OfflineDownload(id=$id, state=$state, licenceUrl=$licenceUrl, keySet=${keySet?.contentToString()}, assetDaoData=$assetDaoData, bytesDownloaded=$bytesDownloaded, marker=$marker, expirationTimestamp=$expirationTimestamp, playbackExpirationInSec=$playbackExpirationInSec, quality=$quality, subtitles=$subtitles, statsBlob=$statsBlob)"
    }
}
