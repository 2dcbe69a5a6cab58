/*
 * Persists one offline download before refetching the download keys, then publishes the view
 * model's updated downloads on the download state change flow.
 */
package app.norvator.tv.norvator.tvapi.details

import tv.norvator.download_to_go.exoplayer.model.OfflineDownload

internal class PageLoadLambda(private val viewModel: DetailsViewModel, private val offlineDownload: OfflineDownload) {
    suspend operator fun invoke() {
        viewModel.downloadStreamUseCase.persistOfflineDownload(offlineDownload = offlineDownload)
        viewModel.setDownloads(downloads = viewModel.fetchDownloadsUseCase.getDownloadKeys())
        viewModel.downloadStateChanged.emit(value = viewModel.downloads)
    }
}
