package app.ui.support

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * Fades [viewOut] out and [viewIn] in at the same time. Does nothing if either view is null.
 */
fun crossFade(viewIn: View?, viewOut: View?, withVisibilityChange: Boolean = true, onFadeInAnimationEndCallback: () -> Unit = {}) {
    // Both views are required. If either is null, nothing animates and the callback never runs.
    if (viewIn != null && viewOut != null) {
        // stop animations if any
        viewIn.animation?.cancel()
        viewOut.animation?.cancel()

        // all transitions at once
        viewOut.fadeOutWithCallback(400L, withVisibilityChange)
        // Only the fade-in end is reported. The fade-out has the same 400 ms length, so both
        // finish together.
        viewIn.fadeInWithCallback(400L) {
            onFadeInAnimationEndCallback()
        }
    }
}

/** Fade in a view. The view is set to `Invisible` first and becomes `Visible` when the animation starts. */
fun View.fadeIn(duration: Long = 300L, callback: FadeCallback? = null): ObjectAnimator {
    // Kept invisible until the first frame, so the view never shows at its old alpha before the
    // fade starts.
    this.visibility = View.INVISIBLE
    val animator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f)
    animator.setAutoCancel(true)
    animator.duration = duration
    animator.interpolator = DecelerateInterpolator()
    animator.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            this@fadeIn.visibility = View.VISIBLE
            callback?.onStart()
            Log.d("animFade", "fadeIn -> onAnimationStart")
        }

        // Animator also calls this after cancel(), so onEnd fires for interrupted fades too.
        override fun onAnimationEnd(animation: Animator) {
            callback?.onEnd()
            Log.d("animFade", "fadeIn -> onAnimationEnd")
        }
    })
    animator.start()
    return animator
}

/** Fade in a view and call [onAnimationEndCallback] when the animation ends. */
fun View.fadeInWithCallback(duration: Long = 300L, onAnimationEndCallback: () -> Unit = {}): ObjectAnimator {

    return fadeIn(duration, object : FadeCallback() {
        override fun onEnd() {
            onAnimationEndCallback()
        }
    })
}

/**
 * Set alpha to 0 and, if [withVisibilityChange] is set, [View.setVisibility] to [View.GONE] when the animation ends.
 */
fun View.fadeOut(duration: Long = 300L, withVisibilityChange: Boolean = true, callback: FadeCallback? = null): ObjectAnimator {
    val animator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f)
    animator.setAutoCancel(true)
    animator.duration = duration
    animator.interpolator = DecelerateInterpolator()
    animator.addListener(object : AnimatorListenerAdapter() {

        override fun onAnimationStart(animation: Animator) {
            callback?.onStart()
            Log.d("animFade", "fadeOut -> onAnimationStart")
        }

        override fun onAnimationEnd(animation: Animator) {
            // Without the flag the view stays in layout at alpha 0 and still takes touches. GONE
            // also frees its space.
            if (withVisibilityChange) {
                this@fadeOut.visibility = View.GONE
            }
            callback?.onEnd()
            Log.d("animFade", "fadeOut -> onAnimationEnd")
        }
    })
    animator.start()
    return animator
}

/**
 * Set alpha to 0 and, if [withVisibilityChange] is set, [View.setVisibility] to [View.GONE]
 */
fun View.fadeOutWithCallback(duration: Long = 300L, withVisibilityChange: Boolean = true, onAnimationEndCallback: () -> Unit = {}): ObjectAnimator {

    // Only the end is forwarded. onStart keeps the base no-op.
    return fadeOut(duration, withVisibilityChange, object : FadeCallback() {
        override fun onEnd() {
            onAnimationEndCallback()
        }
    })
}
