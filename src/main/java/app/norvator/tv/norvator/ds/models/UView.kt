/*
 * Shows or hides a view with a half-second scale animation around its centre, then runs a
 * callback. Showing makes the view visible, clickable and focusable before it grows from zero.
 * Hiding shrinks it to zero and only clears those flags and sets GONE once the animation ends.
 * fillAfter keeps the final scale on the view.
 */
package app.norvator.tv.norvator.ds.models

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import kotlin.jvm.JvmStatic

object UView {

    @JvmStatic
    fun scaleAnimation(view: View, show: Boolean, onAnimationEnd: () -> Unit) {

        val animation = if (show) {
            view.visibility = View.VISIBLE
            view.isClickable = true
            view.isFocusable = true

            ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    (view.width / 2).toFloat(),
                    (view.height / 2).toFloat()
            )
        } else {
            ScaleAnimation(
                    1f, 0f, 1f, 0f,
                    (view.width / 2).toFloat(),
                    (view.height / 2).toFloat()
            )
        }

        animation.duration = 500
        animation.interpolator = FastOutSlowInInterpolator()
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                // Hiding waits until here so the view stays visible while it shrinks; the callback
                // runs in both directions.
                if (!show) {
                    view.visibility = View.GONE
                    view.isClickable = false
                    view.isFocusable = false
                }
                onAnimationEnd.invoke()
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })

        view.startAnimation(animation)

    }

}
