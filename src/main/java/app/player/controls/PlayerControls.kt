package app.player.controls

/**
 * The player screen's actions behind the toolbar's buttons.
 */
interface PlayerControls {
    /** The back button. */
    fun showOverlay()

    /** The picture-in-picture button. */
    fun onBufferingStarted()

    /** The cast button. */
    fun onBufferingEnded()
}
