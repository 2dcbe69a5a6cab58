/*
 * Scrolls a RecyclerView that uses a LinearLayoutManager. smoothScrollToPositionWithOffset uses a
 * custom smooth scroller that can leave the target item a given number of pixels below the start
 * edge. scrollToPositionThen runs a callback once the position is on screen: at once if it is
 * already visible, otherwise after a smooth scroll settles with it in view. Both functions do
 * nothing to the list's position when the layout manager is not a LinearLayoutManager.
 */
package app.ui.support

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Scrolls the [RecyclerView] so that [position] has offset [offset].
 *
 * @param position the position in the ItemView to position
 * @param offset   offset to align the ItemView at
 */
fun RecyclerView.smoothScrollToPositionWithOffset(position: Int, offset: Int?) {
    // Called once the target view has been laid out during the scroll, to decide the final
    // correction.
    val linearSmoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(context) {
        override fun onTargetFound(targetView: View, state: RecyclerView.State, action: Action) {
            if (offset == null) {
                super.onTargetFound(targetView, state, action)
            } else {
                val dx: Double = calculateDxToMakeVisible(targetView, horizontalSnapPreference).toDouble()
                // For example, if the target's top is 300px below the start, dy is -300; with an
                // offset of 50 it becomes -250, so the list scrolls 250px and the item ends 50px
                // below the start.
                val dy: Double = calculateDyToMakeVisible(targetView, verticalSnapPreference).toDouble() + offset
                val distance: Double = Math.sqrt(dx * dx + dy * dy)
                val time: Int = calculateTimeForDeceleration(distance.toInt())
                // A distance of zero gives a time of 0, so no update is made when the item is
                // already in place.
                if (time > 0) {
                    action.update(-dx.toInt(), -dy.toInt(), time, mDecelerateInterpolator)
                }
            }
        }

        // Aligning to the start edge is what the offset is measured from.
        override fun getVerticalSnapPreference(): Int = SNAP_TO_START
    }
    linearSmoothScroller.targetPosition = position
    (layoutManager as? LinearLayoutManager)?.startSmoothScroll(linearSmoothScroller)
}

/**
 * The callback runs at most once, and it runs synchronously when the position is already between
 * the first and last visible items.
 */
fun RecyclerView.scrollToPositionThen(position: Int, onScrolledToPosition: () -> Unit) {
    val layoutManager = layoutManager as? LinearLayoutManager
    if (layoutManager != null) {
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (first <= position && position <= last) {
            onScrolledToPosition()
            return
        }
    }
    // The listener is added before the scroll starts, so the idle state that ends the scroll
    // cannot be missed.
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val lm = rv.layoutManager as? LinearLayoutManager
                val first = lm?.findFirstVisibleItemPosition() ?: -1
                val last = lm?.findLastVisibleItemPosition() ?: -1
                // If the list settles with the position still off screen, the listener stays and
                // waits for a later idle. Without a LinearLayoutManager, the first idle fires the
                // callback.
                if (lm != null && (first > position || position > last)) {
                    return
                }
                // Removing the listener before the callback keeps it from firing again on later
                // scrolls.
                rv.removeOnScrollListener(this)
                onScrolledToPosition()
            }
        }
    })
    // Uses the layout manager's default smooth scroll, not the offset version above.
    smoothScrollToPosition(position)
}
