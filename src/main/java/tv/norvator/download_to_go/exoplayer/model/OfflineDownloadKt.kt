package tv.norvator.download_to_go.exoplayer.model

/** Whether the download may no longer be played: marked EXPIRED, or its licence expiry time has passed. */
fun OfflineDownload.isExpired(): Boolean = state == DownloadState.EXPIRED || DownloadEntries.isExpirable(this)

/** The title the download is played and reported under: its episode's title, or the asset's title. */
fun OfflineDownload.subtitleOf(): String = titleOf(this)

/** The series the download belongs to (its series title), or null for an asset outside a series. */
fun OfflineDownload.descriptionOf(): String? = assetDaoData.seriesTitle()
