/*
 * Ends a show or hide animation by setting the view's final visibility and clearing the fragment's
 * animationInProgress flag.
 */
package app.norvator.tv.norvator.tvapi.discovery

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class VisibilityAnimatorListener(
    private val view: View,
    private val visible: Boolean,
    private val fragment: DiscoveryFragment,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Hidden views become GONE, not INVISIBLE. Android also calls onAnimationEnd after a
        // cancel.
        view.visibility = if (visible) View.VISIBLE else View.GONE
        fragment.animationInProgress = false
    }
}
