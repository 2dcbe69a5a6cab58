package tv.norvator.shorts.commons

import androidx.media3.exoplayer.ExoPlayer
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.tvapi.ShortShort

/**
 * A short as the pager shows it: the short, the pool player given to it (null until one is
 * free), and the error to show over it when its stream could not be had (null when there is none).
 */
data class ShortItem(
    val shortShort: ShortShort,
    val playerItem: ShortPlayerItem?,
    val osdData: OSDData? = null
) {
    /** The player of its pool item; null until one is given. */
    val player: ExoPlayer?
        get() = playerItem?.player
}
