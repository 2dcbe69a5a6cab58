/*
 * Pairs a MediaUrl with its ShortAsset and playback flags; the isLive and isRestartFromPause
 * extensions read asset, isRestart and isPaused.
 */
package app.norvator.tv.norvator.model.player

import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 * Callers may omit mediaUrlRequestTime, mediaUrlRequestTimestamp and isExpertMode, since they have
 * defaults.
 */
data class AssetMediaUrl constructor(
    val mediaUrl: MediaUrl,
    val asset: ShortAsset,
    val isRestart: Boolean,
    val initialPosition: Long?,
    val isPaused: Boolean,
    val mediaUrlRequestTime: Long? = null,
    val startedFrom: PlayerStartingPoint,
    val mediaUrlRequestTimestamp: Long? = null,
    val isExpertMode: Boolean = false
)
