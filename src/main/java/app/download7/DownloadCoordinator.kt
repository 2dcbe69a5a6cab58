/*
 * Starts a download by first fetching the asset's media URL, then passing it to the download
 * controller; if the fetch fails, it emits a notification event instead. downloadAsset is the
 * entry point, and the kind of fetch result decides which path runs. Finished records are saved
 * separately through persistOfflineDownload.
 */
package app.download7

import app.download4.DownloadController
import app.download6.DownloadRepository
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.userdata.DownloadStateFlowDelegate
import tv.norvator.download_to_go.exoplayer.model.AssetData2
import tv.norvator.download_to_go.exoplayer.model.DownloadEventData
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload

class DownloadCoordinator(
    private val downloadToGoRepository: DownloadController,
    private val downloadTransaction: DownloadRepository,
    private val downloadNotificationEvent: DownloadStateFlowDelegate
) {
    /**
     * Message and errorCode default to null, so an event can carry only the asset.
     */
    private suspend fun emitNotification(assetDaoData: AssetData2, message: String? = null, errorCode: String? = null) {
        downloadNotificationEvent.emit(DownloadEventData(assetDaoData, message, errorCode))
    }

    private suspend fun startDownload(mediaUrl: MediaUrl, assetDaoData: AssetData2, quality: Int, onFinish: () -> Unit) {
        downloadToGoRepository.startDownload(assetDaoData, mediaUrl, quality, onFinish)
    }

    suspend fun downloadAsset(assetDaoData: AssetData2, quality: Int, onFinish: () -> Unit) {
        val assetId = assetDaoData.assetId

        // onFinish is passed on only for SuccessResult, and neither error branch calls it.
        when (val result = downloadTransaction.fetchMediaUrl(assetId)) {
            is SuccessResult -> {
                startDownload(result.data, assetDaoData, quality, onFinish)
            }
            is ErrorResult -> {
                emitNotification(assetDaoData)
            }
            is NorvatorErrorResult -> {
                // The label is sent if present; if it is null, the raw error message is sent
                // instead, together with the user code.
                emitNotification(assetDaoData, message = result.error.label ?: result.error.message, errorCode = result.error.userCode)
            }
        }
    }

    suspend fun persistOfflineDownload(offlineDownload: OfflineDownload) {
        downloadToGoRepository.saveDownloadRecord(offlineDownload)
    }
}
