package app.norvator.tv.norvator.model.player

import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 *   Model class to hold all the information needed for the Player.
 *   Which *things* should the user see or hear or experience at the player.
 */
data class PlayerDataModel(
    val asset: ShortAsset,
    val episode: ShortAsset?,
    val startTime: Long,
    val endTime: Long,
    val stopMarkerPosition: Long,

    val duration: () -> Long,

    val hasBookmark: Boolean,
    val isFav: Boolean,
    val isRestart: Boolean,
    val isLive: Boolean,
    val isPlaying: Boolean,
    val ffIntervals: List<StreamInterval>?,
    val restartBufferInMillis: Long?,
    val timelineCues: List<EventTimelineCue>?,
    var isExpertModeEnabled: Boolean,
    var isInMetaDataMode: Boolean
)
