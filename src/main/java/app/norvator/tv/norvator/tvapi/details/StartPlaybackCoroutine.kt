/*
 * Starts playback through the activity's entitlement check. Being free or entitled is judged on
 * shortAsset, but playAsset is what gets played, tagged with ref and autoPlay and started as a
 * manual starting point.
 */
package app.norvator.tv.norvator.tvapi.details

import app.extensions.findAssetLabel
import app.norvator.tv.norvator.model.asset.isFree
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ShortAsset

internal suspend fun startPlaybackCoroutine(
    shortAsset: ShortAsset,
    activity: TvApiDetailsActivity,
    playAsset: ShortAsset,
    autoPlay: Boolean,
    ref: String
) {
    val free = shortAsset.findAssetLabel().isFree()
    // Entitlement is queried only when the asset's label is not free.
    val allowed = free || activity.viewModel.isEntitledToPlay(shortAsset)
    activity.checkEntitlementThen(allowed, false) {
        activity.startPlayback(CurrentAssetInfo(playAsset, autoPlay, ref, true), shortAsset, PlayerStartingPoint.MANUAL)
    }
}
