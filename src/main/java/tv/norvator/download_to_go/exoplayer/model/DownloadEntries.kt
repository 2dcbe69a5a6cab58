package tv.norvator.download_to_go.exoplayer.model

/**
 * Lookups on stored downloads.
 */
object DownloadEntries {

    fun findById(downloads: List<OfflineDownload>, id: String): OfflineDownload? =
        downloads.firstOrNull { it.id == id }

    /** True once the licence expiry time (set, i.e. above 0) has passed. */
    fun isExpirable(download: OfflineDownload): Boolean =
        download.expirationTimestamp > 0 && download.expirationTimestamp < System.currentTimeMillis()

    /** The season number of an episode; 0 when it has none. */
    fun seasonNumber(download: OfflineDownload): Int =
        download.assetDaoData.seriesSeason?.toIntOrNull() ?: 0

    fun assetId(download: OfflineDownload): String = download.assetDaoData.assetId

    fun assetTitle(download: OfflineDownload): String = download.assetDaoData.title
}
