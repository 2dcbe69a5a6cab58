/*
 * Adds progress from download info to a caller-supplied map, which is changed in place and never
 * cleared here. It emits the map only when it holds entries.
 */
package app.norvator.tv.norvator.tvapi.details

import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.DownloadsInfo

internal class ProgressMapLambda(private val downloads: List<DownloadsInfo>, private val progressMap: HashMap<String, Int>, private val viewModel: DetailsViewModel) {
    suspend operator fun invoke() {
        downloads.forEach(action = { downloadsInfo: DownloadsInfo ->
            val offlineDownload = downloadsInfo.offlineDownloadStream.download
            if (downloadsInfo.percentDownloaded > 0.0 &&
                    (offlineDownload.state != DownloadState.COMPLETED)) {
                // The percentage is truncated, so 42.9 becomes 42; downloads with zero progress or
                // a completed state are skipped.
                progressMap[offlineDownload.id] = downloadsInfo.percentDownloaded.toInt()
            }
        })
        if (progressMap.isNotEmpty()) viewModel.downloadProgressEvent.emit(progressMap)
    }
}
