/*
 * Gates playback start: blocks when the roaming check returns true for a non-deep-link asset,
 * decides whether to start from the beginning, and verifies the parental PIN if needed before
 * calling startPlaybackStatic.
 */
package app.norvator.tv.norvator.player.ui

import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.config.isRestart
import app.norvaren.PinAction

/**
 * Checks playback restrictions and the parental PIN, then starts playback.
 */
internal suspend fun PlayerActivity.startPlaybackCoroutine2(
    asset: ShortAsset,
    point: PlayerStartingPoint,
    fromStart: Boolean,
    source: String,
    offset: Long?,
    preferredPerformer: Boolean,
    fromRestart: Boolean
) {
    if (!asset.deepLink && playerViewModel.checkRoamingAllowed(asset)) {
        onPlaybackBlocked()
        return
    }
    // A program-end starting point on a restart asset yields true even when fromStart is false.
    val shouldStartFromStart = (point.isProgramEndStartingPoint() && asset.isRestart()) || fromStart
    // While shouldNotAskForPinWhileWatchingSeries is set, checkNorvaRen is never called.
    val isVerificationNeeded =
        if (shouldNotAskForPinWhileWatchingSeries) false else playerViewModel.checkNorvaRen(asset)
    if (isVerificationNeeded) {
        pinContract.launch(createPinRequest(PinAction.VERIFY) {
            // Playback then starts only through handlePinResult's callback.
            handlePinResult(asset, it) {
                startPlaybackStatic(asset, source, offset, shouldStartFromStart, preferredPerformer, point, fromRestart)
            }
        })
    } else startPlaybackStatic(
        asset,
        source,
        offset,
        shouldStartFromStart,
        preferredPerformer,
        point,
        fromRestart
    )
}
