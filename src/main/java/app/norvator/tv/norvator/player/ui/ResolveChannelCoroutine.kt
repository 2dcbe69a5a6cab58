/*
 * Plays the asset's channel after resetting blackout state; isChannelResolved becomes true on
 * every path, including a missing channel id or a null lookup.
 */
package app.norvator.tv.norvator.player.ui

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.config.channelIdIfHas as channelIdIfPresent

/**
 * Resolves the asset's channel and switches to it.
 */
internal suspend fun PlayerActivity.resolveChannelCoroutine(asset: ShortAsset) {
    val channelId = asset.channelIdIfPresent
    if (channelId == null) {
        isChannelResolved = true
        return
    }
    playerViewModel.getChannel(channelId)?.let {
        blackoutRepository.reset()
        playChannel(it)
    }
    isChannelResolved = true
}
