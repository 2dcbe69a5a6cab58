/*
 * Sends DRM key and provisioning requests to an HTTP callback bound to one license URL. When the
 * refresher reports that a refresh is due, it swaps in a callback for the new URL. The constructor
 * registers the starting DRM data with the refresher. Each key request then asks whether a refresh
 * is due.
 */
package app.playback

import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback
import androidx.media3.exoplayer.drm.MediaDrmCallback
import app.norvator.tv.norvator.model.player.RefreshDRM
import kotlinx.coroutines.runBlocking
import player.drm.DrmLicenseRefresher
import java.util.UUID

/**
 * Media DRM callback that fetches a new license URL before a key request when a refresh
 * is due. A new [HttpMediaDrmCallback] is created for every refresh.
 */
@UnstableApi
class RefreshingDrmCallback(
    currentRefreshDRM: RefreshDRM,
    private val dataSourceFactory: DataSource.Factory,
    private val refreshDRMUseCase: DrmLicenseRefresher
) : MediaDrmCallback {

    /**
     * Replaced on each successful refresh; provisioning requests use whichever instance is
     * current.
     */
    private var cacheCallback: HttpMediaDrmCallback
    
    init {
        cacheCallback = HttpMediaDrmCallback(currentRefreshDRM.licenseUrl, dataSourceFactory)
        refreshDRMUseCase.setCurrentDrm(currentRefreshDRM)
    }

    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        val isRefreshDue = refreshDRMUseCase.isRefreshDue()
        if (isRefreshDue) {
            // executeKeyRequest must return the response bytes directly, so the calling thread
            // blocks until refreshDrm finishes.
            runBlocking {
                val newRefreshDRM = refreshDRMUseCase.refreshDrm()
                // A null result keeps the previous callback, and the request goes to the old URL.
                if (newRefreshDRM != null) {
                    cacheCallback =
                        HttpMediaDrmCallback(newRefreshDRM.licenseUrl, dataSourceFactory)
                }

            }
        }

        return cacheCallback.executeKeyRequest(uuid, request)
    }

    override fun executeProvisionRequest(
        uuid: UUID,
        request: ExoMediaDrm.ProvisionRequest
    ): ByteArray {
        // Provisioning never triggers a refresh check.
        return cacheCallback.executeProvisionRequest(uuid, request)
    }
}
