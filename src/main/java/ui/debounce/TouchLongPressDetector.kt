package ui.debounce

import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * Feed it the touch events of a view: [callback] runs when a finger is lifted after being held
 * down, without moving away, for at least [pressMillis].
 */
class TouchLongPressDetector(
    private val pressMillis: Long = ViewConfiguration.getLongPressTimeout().toLong(),
    private val callback: () -> Unit,
) {
    private var downTime = -1L
    private var downX = 0f
    private var downY = 0f

    /** Returns true when the event completed a long press and [callback] ran. */
    fun onTouch(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downTime = event.eventTime
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (downTime >= 0 && (Math.abs(event.x - downX) > MOVE_SLOP_PX || Math.abs(event.y - downY) > MOVE_SLOP_PX)) {
                    downTime = -1L
                }
            }
            MotionEvent.ACTION_UP -> {
                val pressed = downTime >= 0 && event.eventTime - downTime >= pressMillis
                downTime = -1L
                if (pressed) {
                    callback()
                    return true
                }
            }
            MotionEvent.ACTION_CANCEL -> downTime = -1L
        }
        return false
    }

    private companion object {
        const val MOVE_SLOP_PX = 48f
    }
}
