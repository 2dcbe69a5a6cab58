/*
 * A transition set that plays one AutoTransition with together ordering, its duration read from an
 * integer resource.
 */
package app.deeplink

import android.content.Context
import androidx.transition.AutoTransition
import androidx.transition.TransitionSet
import app.di3.LayoutIds

class AutoTransitionSet(context: Context) : TransitionSet() {
    init {
        ordering = ORDERING_TOGETHER
        duration = context.resources.getInteger(LayoutIds.transitionDuration).toLong()
        addTransition(AutoTransition())
    }
}
