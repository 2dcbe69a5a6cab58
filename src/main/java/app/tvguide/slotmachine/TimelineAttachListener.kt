package app.tvguide.slotmachine

import android.view.View

/**
 * Adds [layoutListener] to [timeline] while it is attached and removes it on detach, so a
 * detached timeline does not keep the guide alive.
 */
internal class TimelineAttachListener(
    private val timeline: View,
    private val layoutListener: View.OnLayoutChangeListener
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        timeline.removeOnLayoutChangeListener(layoutListener)
        timeline.addOnLayoutChangeListener(layoutListener)
    }

    override fun onViewDetachedFromWindow(v: View) {
        timeline.removeOnLayoutChangeListener(layoutListener)
    }
}
