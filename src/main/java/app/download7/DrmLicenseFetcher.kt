/*
 * Downloads an offline Widevine license for a media format and returns the key set id with its
 * remaining license and playback durations. A fresh OfflineLicenseHelper is built for each call
 * and released afterwards. On failure, a DownloadEventData is emitted through the download state
 * delegate and null is returned.
 */
package app.download7

import kotlinx.coroutines.Dispatchers
import android.util.Log
import androidx.media3.common.Format
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.OfflineLicenseHelper
import app.norvator.tv.norvator.model.download_to_go.DrmData
import app.userdata.DownloadStateFlowDelegate
import kotlinx.coroutines.withContext
import tv.norvator.download_to_go.exoplayer.model.AssetData2
import tv.norvator.download_to_go.exoplayer.model.DownloadEventData

@UnstableApi
class DrmLicenseFetcher constructor(
    private val httpDataSourceFactory: DefaultHttpDataSource.Factory,
    private val downloadNotificationEvent: DownloadStateFlowDelegate,
) {

    /**
     * The helper is built with forceDefaultLicenseUrl set to false, no optional key request
     * parameters and a new event dispatcher.
     */
    private fun buildLicenseHelper(licenceUrl: String): OfflineLicenseHelper {
        return OfflineLicenseHelper.newWidevineInstance(
            licenceUrl,
            false,
            httpDataSourceFactory,
            mapOf(),
            DrmSessionEventListener.EventDispatcher(),
        )
    }

    suspend fun fetchDrmData(licenceUrl: String, format: Format, assetData: AssetData2): DrmData? =
        withContext(Dispatchers.IO) {
            Log.d("Dtg", " license URL: $licenceUrl")
            buildLicenseHelper(licenceUrl).run {
                var keySetId: ByteArray? = null
                // The value -1 survives only when no key set id is obtained, and then no DrmData
                // is built, so callers never receive it.
                var licenseDurationInSec = -1L
                var playbackRemainingInSec: Long? = null
                var error: String? = null
                try {
                    keySetId = downloadLicense(format)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Only a DrmSessionException contributes an error code, as text; for example,
                    // code 6004 becomes "6004". Other exceptions leave error null.
                    error = (e as? DrmSession.DrmSessionException)?.errorCode?.toString()
                } finally {
                    // The outcome is handled in finally, so the failure event and release run
                    // whether downloadLicense returned or threw.
                    if (keySetId == null) {
                        Log.e("Dtg", "[LICENSE] Unable to retrieve license")
                        downloadNotificationEvent.emit(
                            DownloadEventData(assetData, "Unable to retrieve license", error)
                        )
                    } else {
                        val licenseDurationRemainingSec =
                            getLicenseDurationRemainingSec(keySetId)
                        Log.d("Dtg", "License downloaded successfully, keySet: ${keySetId.asList()}")
                        licenseDurationInSec = licenseDurationRemainingSec.first
                        // A playback duration equal to Long.MAX_VALUE is stored as null; any
                        // smaller value is kept as is.
                        playbackRemainingInSec = licenseDurationRemainingSec.second.takeIf { it < Long.MAX_VALUE }

                        Log.d(
                            "Dtg",
                            "License licenseDurationInSec: $licenseDurationInSec, playbackRemainingInSec $playbackRemainingInSec"
                        )
                    }

                    // The helper is released on both outcomes and is not used again after this
                    // point.
                    release()
                }

                keySetId?.let {
                    DrmData(
                        it,
                        licenseDurationInSec, playbackRemainingInSec
                    )
                }
            }
        }
}
