/*
 * On each frame, computes x and y linearly from the interpolated time and fades the ads progress
 * bar in or out to match. It then passes the truncated position and the fixed margin to the
 * controls view.
 */
package app.norvator.tv.norvator.player.ui.controls

import android.view.animation.Animation
import android.view.animation.Transformation

class SlideAnimation(
    private val appearing: Boolean,
    private val controlsView: PlayerControlsView,
    private val xDistance: Int,
    private val xBase: Int,
    private val yDistance: Int,
    private val yBase: Int,
    private val margin: Int,
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // Appearing adds to the view's ads start point, and disappearing subtracts from the base.
        // For example, base 100, distance 40 and time 0.5 give 80.
        val x = if (appearing) {
            controlsView.adsStartX + xDistance * interpolatedTime
        } else {
            xBase - xDistance * interpolatedTime
        }
        val y = if (appearing) {
            controlsView.adsStartY + yDistance * interpolatedTime
        } else {
            yBase - yDistance * interpolatedTime
        }
        controlsView.adsProgressbar?.alpha = if (appearing) {
            interpolatedTime
        } else {
            1.0f - interpolatedTime
        }
        controlsView.applyAdsMargins(x.toInt(), y.toInt(), margin)
    }
}
