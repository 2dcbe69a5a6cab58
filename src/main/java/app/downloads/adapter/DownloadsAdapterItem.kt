/*
 * Pairs an offline download stream with its series flag and episode count.
 */
package app.downloads.adapter

import tv.norvator.download_to_go.exoplayer.model.OfflineDownloadStream

data class DownloadsAdapterItem(
    val downloadStream: OfflineDownloadStream,
    val isSeries: Boolean,
    val episodeCount: Int
)
