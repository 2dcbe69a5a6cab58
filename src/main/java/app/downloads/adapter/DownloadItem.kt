/*
 * Tells whether a series list item shares its series id with a download; non-series items never
 * match.
 */
package app.downloads.adapter

import tv.norvator.download_to_go.exoplayer.model.OfflineDownload

infix fun DownloadsAdapterItem.matchesDownload(download: OfflineDownload) = isSeries && downloadStream.download.assetDaoData.seriesId == download.assetDaoData.seriesId
