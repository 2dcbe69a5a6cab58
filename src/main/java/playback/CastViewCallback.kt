package playback

import android.view.View

/**
 * What the cast sheet (CastView) asks of the screen that hosts it.
 */
interface CastViewCallback {
    /** The cast icon on the sheet was tapped: the host shows the device picker next to [view]. */
    fun onCastButtonClicked(view: View)

    /** The sheet was expanded from its mini controller. */
    fun onExpanded()

    /** Casting was stopped from the sheet and the sheet closed. */
    fun onClosed()
}
