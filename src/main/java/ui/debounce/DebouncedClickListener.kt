package ui.debounce

import android.os.SystemClock
import android.view.View

/**
 * Click listener that ignores clicks arriving within [intervalMillis] of the last accepted one,
 * so a double tap does not run [action] twice.
 */
class DebouncedClickListener(
    private val intervalMillis: Long,
    private val action: (View) -> Unit,
) : View.OnClickListener {

    private var lastClickTime: Long? = null

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTime
        if (last != null && now - last < intervalMillis) {
            return
        }
        lastClickTime = now
        action(view)
    }
}

fun View.setOnDebouncedClickListener(intervalMillis: Long = 500L, action: (View) -> Unit) {
    setOnClickListener(DebouncedClickListener(intervalMillis, action))
}
