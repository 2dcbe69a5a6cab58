/*
 * Turns a list of download streams into adapter items, keeping input order, with one item per
 * stream unless a series stream is skipped as a repeat. Each item carries how many streams in the
 * whole list share its seriesId, which is the episode count shown for a grouped series.
 */
package download.helpers

import app.downloads.adapter.DownloadsAdapterItem
import app.downloads.adapter.matchesDownload
import tv.norvator.download_to_go.exoplayer.model.OfflineDownloadStream

/**
 * This method will group our downloads into single ones (movies, channels)
 * and into grouped ones (episode downloads).
 */
fun List<OfflineDownloadStream>.groupDownloads(isSeriesGroupingEnabled: Boolean): List<DownloadsAdapterItem> {
    val simpleDownloads = mutableListOf<DownloadsAdapterItem>()
    outerLoop@ for (downloadStream in this) {
        val download = downloadStream.download

        // With the flag off, a series download is dropped when any item already collected
        // matchesDownload it, so only the first matching episode yields an item.
        if (!isSeriesGroupingEnabled && download.assetDaoData.isSeriesAsset && simpleDownloads.isNotEmpty()) {
            for (groupedItem in simpleDownloads) {
                if (groupedItem matchesDownload download) {
                    continue@outerLoop
                }
            }
        }

        // episodeCount scans the full receiver list, not just the kept items, and it includes this
        // download itself.
        simpleDownloads += DownloadsAdapterItem(
            downloadStream = downloadStream,
            isSeries = download.assetDaoData.isSeriesAsset,
            episodeCount = count { it.download.assetDaoData.seriesId == download.assetDaoData.seriesId }
        )
    }

    return simpleDownloads
}
