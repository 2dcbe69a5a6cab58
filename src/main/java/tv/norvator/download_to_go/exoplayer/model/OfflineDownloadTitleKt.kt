package tv.norvator.download_to_go.exoplayer.model

/**
 * The title a download is shown and confirmed under: its episode's title, or the asset's title.
 */
fun titleOf(download: OfflineDownload): String = download.assetDaoData.currentEpisodeTitle()
