/*
 * Extension checks on AdapterType2 used to choose layout and input behaviour; the two size checks
 * treat -1 as an unset dimension.
 */
package app.livetv

val AdapterType2.isTabletOrPlayer: Boolean get() {
    return if (this == AdapterType2.GRID || this == AdapterType2.LINEAR_PLAYER) {
        true
    } else {
        false
    }
}
val AdapterType2.isPlayer: Boolean get() = this == AdapterType2.LINEAR_PLAYER

/**
 * True for GRID and LINEAR_LIVE_TV, false for LINEAR_PLAYER.
 */
fun AdapterType2.isUserInputEnabled(): Boolean = this == AdapterType2.GRID || this == AdapterType2.LINEAR_LIVE_TV

fun AdapterType2.isGridWithHeight(recommendedHeight: Int): Boolean =
        this == AdapterType2.GRID && recommendedHeight != -1

fun AdapterType2.isPlayerWithWidth(recommendedWidth: Int): Boolean =
        this == AdapterType2.LINEAR_PLAYER && recommendedWidth != -1
