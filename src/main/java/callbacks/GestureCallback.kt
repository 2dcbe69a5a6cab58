package callbacks

import app.di2.Translator
import app.norvator.tv.norvator.model.common.SourceOfDuration
import app.player.controls.PlayerControls2
import direction.Direction

/**
 * What the player controls' touches and gestures ask of the player screen: besides showing and
 * hiding the controls, zoom and the ±10 s seek of [PlayerControls2], swipes, the cue (skip
 * credits) time info and the end of a seek-bar scrub.
 */
interface GestureCallback : PlayerControls2 {
    /** A fling over the player in [direction]. */
    fun onSwipe(direction: Direction)

    /** Whether the player's controls overlay is shown. */
    fun isOverlayVisible(): Boolean

    /** Hides what the controls show over a cue (the cue buttons). */
    fun hideControls()

    /**
     * Shows the time info of a credits cue; [callback] seeks past the cue. [duration] is given only
     * when the cue's duration comes from the TV API.
     */
    fun showTimeInfo(
        translator: Translator,
        sourceOfDuration: SourceOfDuration?,
        duration: Int?,
        callback: () -> Unit
    )

    /** The cue was left or changed: the time info shown for it is reset. */
    fun resetTimeInfo()

    /** A seek-bar scrub ended. */
    fun toggleControls()
}
