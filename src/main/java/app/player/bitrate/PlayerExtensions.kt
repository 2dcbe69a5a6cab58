package app.player.bitrate

import androidx.media3.common.C
import androidx.media3.common.Player

/**
 * Both functions return 0 while the player's duration is unset, including getSafePosition.
 */
fun Player.getSafeDuration() =
        when (duration) {
            C.TIME_UNSET -> 0L
            else -> duration
        }


fun Player.getSafePosition() =
        when (duration) {
            C.TIME_UNSET -> 0L
            else -> currentPosition
        }
