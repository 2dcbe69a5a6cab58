/*
 * Fetches the DRM license for a stored offline download and saves its keys and expiration times.
 * startLicensedDownload looks up the media URL and prepares a download helper. When the media has
 * a license URL, it fetches the license through that helper. The returned DrmData is written to
 * the database in a coroutine on the injected scope, and the download is marked COMPLETED.
 * persistDownloadSize separately rewrites the stored license, taking the expiration from the saved
 * playback duration capped by the asset's own expiration.
 */
package app.download7

import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.offline.DownloadHelper
import app.norvator.tv.norvator.model.download_to_go.DrmData
import app.downloads.db.DownloadRepository
import app.download4.DownloadController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tv.norvator.download_to_go.exoplayer.model.AssetData2
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload

@UnstableApi
class DownloadLicenseManager constructor(
    private val downloadToGoRepository: DownloadController,
    private val downloadsDaoAccess: DownloadRepository,
    private val downloadTransaction: app.download6.DownloadRepository,
    private val scope: CoroutineScope,
) {

    private suspend fun fetchLicenseAndDeliver(
        helper: DownloadHelper,
        licenseUrl: String,
        assetData: AssetData2,
        quality: Int,
        doAfterLicense: (DrmData) -> Unit,
    ) {
        // fetchDrmLicense is called in the controller's scope; a null result skips doAfterLicense,
        // so no keys are stored and the state is left unchanged.
        with(downloadToGoRepository) { helper.fetchDrmLicense(licenseUrl, assetData, quality) }?.let {
            doAfterLicense(it)
        }
    }

    /**
     * Passed as the onFinish callback so that the prepare result is discarded.
     */
    private fun ignoreResult() = Unit

    private fun storeDrmKeys(drmData: DrmData, download: OfflineDownload) {
        scope.launch {
            val keySet = drmData.keySet
            // The license duration becomes an absolute expiration time, while the playback
            // duration is stored as raw seconds.
            val licenseExpirationDate = downloadToGoRepository.calculateExpiredTimeMillis(drmData.licenseDurationInSec)
            val playbackExpirationInSec = drmData.playbackDurationInSec
            downloadsDaoAccess.updateLicense(keySet, licenseExpirationDate, playbackExpirationInSec, download.id)
        }
    }

    private fun deliverDrmData(download: OfflineDownload, data: DrmData) {
        // storeDrmKeys only launches the write, so COMPLETED is set without waiting for the keys
        // to be saved.
        storeDrmKeys(data, download)
        downloadToGoRepository.setDownloadState(download.id, DownloadState.COMPLETED)
    }

    suspend fun persistDownloadSize(downloadFromDao: OfflineDownload) {
        val playbackExpirationInSec = downloadFromDao.playbackExpirationInSec
        val keys = downloadFromDao.keySet
        // Both the playback duration and the key set must be present; otherwise nothing is
        // written.
        if (playbackExpirationInSec != null && keys != null) {
            val licenseExpiresIn = playbackExpirationInSec.toLong()
            val licenseExpirationDate = downloadToGoRepository.calculateExpiredTimeMillis(licenseExpiresIn)
            // -1 marks an asset without its own expiration
            val assetExpirationDate = downloadFromDao.expirationTimestamp.takeIf { it != -1L }
            // The earlier of the two times wins: a license expiry of 5000 and an asset expiry of
            // 3000 give 3000, while an asset value of -1 keeps 5000.
            val expirationDate = assetExpirationDate?.let { licenseExpirationDate.coerceAtMost(it) } ?: licenseExpirationDate
            downloadsDaoAccess.updateLicense(keys, expirationDate, null, downloadFromDao.id)
        }
    }

    suspend fun startLicensedDownload(downloadFromDao: OfflineDownload) {
        // A null media URL, or media without a license URL, ends the call without fetching a
        // license.
        downloadTransaction.fetchMediaUrl(downloadFromDao.assetDaoData.assetId).get()?.let { mediaUrl ->
            downloadToGoRepository.prepareDownload(
                mediaUrl,
                downloadFromDao.assetDaoData,
                onFinish = ::ignoreResult
            ) { helper ->
                mediaUrl.drm?.licenseUrl?.let {
                    fetchLicenseAndDeliver(
                        helper,
                        it,
                        downloadFromDao.assetDaoData,
                        downloadFromDao.quality,
                    ) { data -> deliverDrmData(downloadFromDao, data) }
                }
            }
        }
    }
}
