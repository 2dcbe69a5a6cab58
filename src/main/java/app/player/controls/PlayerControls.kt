package app.player.controls

/**
 * The player screen's actions behind the toolbar's buttons.
 */
interface PlayerControls {
    /** The back button. */
    fun onBackClick()

    /** The picture-in-picture button. */
    fun onPipClick()

    /** The cast button. */
    fun onCastClick()
}
