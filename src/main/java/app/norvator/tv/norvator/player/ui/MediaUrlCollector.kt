/*
 * Turns each recover reason collected from the playback controller into a reload. It snapshots the
 * activity's recovery asset url, requests a fresh media url through the view model, and passes the
 * result to the player controller along with the snapshot's playback settings and the reason.
 */
package app.norvator.tv.norvator.player.ui

import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.tvapi.now
import kotlinx.coroutines.flow.FlowCollector
import app.cast4.PlaybackController

class MediaUrlCollector(private val activity: PlayerActivity) : FlowCollector<PlaybackController.RecoverReason> {
    override suspend fun emit(recoverReason: PlaybackController.RecoverReason) {
        // requests a new media url for the recovery asset and loads it, unless the reason needs no recovery
        val recoveryAssetMediaUrl = activity.recoveryAssetMediaUrl
        if (recoveryAssetMediaUrl != null) {
            // takeIf drops the snapshot for NONE and BEHIND_LIVE_WINDOW_SILENT, so those reasons
            // trigger no request.
            val recoverMediaUrlSnapshot = recoveryAssetMediaUrl.takeIf {
                recoverReason != PlaybackController.RecoverReason.NONE && recoverReason != PlaybackController.RecoverReason.BEHIND_LIVE_WINDOW_SILENT
            }
            if (recoverMediaUrlSnapshot != null) {
                // Taking the time before the request lets the loaded url record when it was
                // requested and how long that took, which is now minus requestTime.
                val requestTime = now
                // Without asset info the request counts as a fresh activity start, and a null url
                // in the callback loads nothing.
                activity.playerViewModel.requestMediaUrl(
                    recoverMediaUrlSnapshot.asset,
                    isFreshActivityStart = activity.assetInfo?.isFromDetails ?: true
                ) { mediaUrl ->
                    mediaUrl?.let {
                        activity.playerController.loadMediaUrl(
                            activity,
                            AssetMediaUrl(
                                mediaUrl, recoverMediaUrlSnapshot.asset, recoverMediaUrlSnapshot.isRestart,
                                recoverMediaUrlSnapshot.initialPosition, recoverMediaUrlSnapshot.isPaused,
                                now - requestTime, recoverMediaUrlSnapshot.startedFrom, requestTime, recoverMediaUrlSnapshot.isExpertMode
                            ),
                            activity.adsCallback, recoverReason, activity.getAmplitudeParams(), activity.currentPlayingAssetData
                        )
                    }
                }
            }
        }
    }
}
