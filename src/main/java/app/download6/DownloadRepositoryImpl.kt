/*
 * Fetches an asset's download URL by sending the factory's media parameters through DownloadApi
 * inside runWithDispatcher, which yields the Result.
 */
package app.download6

import app.download5.runWithDispatcher
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.Result
import app.userdata.DownloadCallbacks

class DownloadRepositoryImpl(
        private val downloadApi: DownloadApi,
        private val mediaParametersFactory: MediaParametersFactory,
        private val provider: DownloadCallbacks
) : DownloadRepository {
    /**
     * Parameters are taken from the factory on each call, not held by this class.
     */
    override suspend fun fetchMediaUrl(assetId: String): Result<MediaUrl> = runWithDispatcher(provider) {
        downloadApi.requestDownloadUrl(assetId, mediaParametersFactory.getMediaParametersRequest())
    }
}
