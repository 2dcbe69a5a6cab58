package app.cache

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A touch on a list that is still settling after a fling stops it at once, so the touch reaches
 * the item under the finger instead of only stopping the list.
 */
class TouchListener : RecyclerView.SimpleOnItemTouchListener() {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN && rv.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
            rv.stopScroll()
        }
        return false
    }
}
