/*
 * Derives playback-state checks from an AssetMediaUrl's asset and flags.
 */
@file:JvmName("AssetMediaUrlKt")

package app.norvator.tv.norvator.model.player

import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.isLiveStream

/**
 * Counts as live for a live-stream asset or any ShortChannel, unless isRestart is set.
 */
fun AssetMediaUrl.isLive() = (asset.isLiveStream() || asset is ShortChannel) && !isRestart

fun AssetMediaUrl.isRestartFromPause() = isRestart && isPaused
