/*
 * Replays the asset's channel, seeding the EPG updater with the channel's current programme or
 * else the asset; returns silently if either the channel id or the channel lookup is null.
 */
package app.norvator.tv.norvator.player.ui

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.config.channelIdIfHas as channelIdIfPresent

/**
 * Refreshes channel data for the current asset.
 */
internal suspend fun PlayerActivity.refreshChannelCoroutine(asset: ShortAsset) {
    val channelId = asset.channelIdIfPresent ?: return
    val channel = playerViewModel.getChannel(channelId) ?: return
    val generatedAsset = channel.now ?: asset
    restartEpgUpdater.setInitialEpg(generatedAsset)
    playChannel(channel, generatedAsset, true)
}
