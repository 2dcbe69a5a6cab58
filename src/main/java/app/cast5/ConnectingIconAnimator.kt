/*
 * Turns a cast state into an icon code for a registered listener, cycling three codes while
 * connecting. Nothing happens until setIconListener gives a listener, and each update first
 * cancels any running cycle.
 */
package app.cast5

import android.animation.ValueAnimator
import app.cast2.CastState

class ConnectingIconAnimator {

    private val connectingAnimIcons = arrayOf("ea12", "ea13", "e9f6")

    private val animator = ValueAnimator.ofInt(0, connectingAnimIcons.size).apply {
        // Three codes at 300 ms each makes a 900 ms cycle, looped without end.
        duration = (connectingAnimIcons.size * 300).toLong()
        startDelay = 300
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { animator ->
            val index = animator.animatedValue as Int
            // ofInt(0, 3) can report 3 at the end of a cycle, one past the last index, so that
            // frame is skipped.
            if (index >= connectingAnimIcons.size) return@addUpdateListener
            setIconListener?.invoke(connectingAnimIcons[index])
        }
    }

    private var setIconListener: ((String?) -> Unit)? = null

    fun updateState(state: CastState) {
        setIconListener ?: return
        animator.cancel()
        when (state) {
            CastState.STATE_CASTING,
            CastState.STATE_CONNECTED -> setIconListener?.invoke("e9f7")
            CastState.STATE_CONNECTING -> animator.start()
            CastState.STATE_AVAILABLE,
            CastState.STATE_FAILED -> setIconListener?.invoke("e9f6")
            CastState.STATE_UNAVAILABLE -> setIconListener?.invoke(null)
        }
    }

    fun setIconListener(listener: ((String?) -> Unit)?) {
        setIconListener = listener
    }
}
