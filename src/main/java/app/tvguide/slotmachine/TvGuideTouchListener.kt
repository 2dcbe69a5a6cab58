package app.tvguide.slotmachine

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A touch on the channel list while it is still settling stops the fling at once, so the touch
 * reaches the channel under the finger instead of only stopping the list.
 */
internal class TvGuideTouchListener : RecyclerView.SimpleOnItemTouchListener() {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN && rv.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
            rv.stopScroll()
        }
        return false
    }
}
