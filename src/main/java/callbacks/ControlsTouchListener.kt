package callbacks

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import app.norvator.tv.norvator.player.ui.controls.PlayerControlsView
import direction.Direction
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Turns touches on the player controls into [GestureCallback] calls: a tap shows the controls (or
 * dismisses a showing cue), a double tap seeks 10 s back or forward by the side tapped, a fling is a
 * swipe, a pinch zooms. Shown controls hide again after [AUTO_HIDE_MILLIS] without touches.
 */
class ControlsTouchListener(
    context: Context,
    private val gestureCallback: GestureCallback,
    private val cueButtonCallback: PlayerControlsView.CueButtonCallback,
    private val scope: CoroutineScope,
) {
    companion object {
        private const val AUTO_HIDE_MILLIS = 5000L
    }

    private var autoHideJob: Job? = null

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (cueButtonCallback.isCueShowing()) {
                cueButtonCallback.onCueDismiss()
            } else {
                gestureCallback.changeControlsVisibility(forceHide = false, withAnimation = true)
                restartAutoHide()
            }
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            val width = (currentView?.width ?: 0)
            if (e.x < width / 2f) {
                gestureCallback.on10SecBackward(true)
            } else {
                gestureCallback.on10SecForward(true)
            }
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val start = e1 ?: return false
            val dx = e2.x - start.x
            val dy = e2.y - start.y
            val direction = if (abs(dx) > abs(dy)) {
                if (dx > 0) Direction.RIGHT else Direction.LEFT
            } else {
                if (dy > 0) Direction.DOWN else Direction.UP
            }
            gestureCallback.onSwipe(direction)
            return true
        }
    })

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        private var scale = 1f

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            scale = 1f
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scale *= detector.scaleFactor
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            if (scale > 1f) gestureCallback.zoomIn() else gestureCallback.zoomOut()
        }
    })

    private var currentView: View? = null

    private val listener = View.OnTouchListener { v, event ->
        currentView = v
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        true
    }

    fun touchListener(): View.OnTouchListener = listener

    /** Hides the controls after [AUTO_HIDE_MILLIS], counted again from now. */
    fun restartAutoHide() {
        autoHideJob?.cancel()
        autoHideJob = scope.launch {
            delay(AUTO_HIDE_MILLIS)
            gestureCallback.changeControlsVisibility(forceHide = true, withAnimation = true)
        }
    }

    /** Keeps the controls shown until auto-hide is restarted. */
    fun cancelAutoHide() {
        autoHideJob?.cancel()
        autoHideJob = null
    }
}
