/*
 * Decides where a RecyclerView with a LinearLayoutManager comes to rest, so that an item lines up
 * with the start, end, top or bottom edge chosen by gravity, shifted by offset pixels.
 * RecyclerView first calls findSnapView to pick the target child, then
 * calculateDistanceToFinalSnap to get the x and y pixels still to scroll to it. With START
 * gravity, once the last item is completely visible, both steps switch to end alignment so the
 * list is not pulled back from its end. OrientationHelper instances are created lazily and cached
 * for each axis.
 */
package tv.norvator.norvator_components

import android.view.Gravity
import android.view.View
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

class GravitySnapHelper(
    private var gravity: Int,
    private val offset: Int = 0
) : LinearSnapHelper() {
    /**
     * Folds LEFT and RIGHT into their relative forms, because the later checks only compare
     * against START and END; other values stay unchanged.
     */
    init {
        when(gravity){
            Gravity.LEFT -> {
                this.gravity = Gravity.START
            }
            Gravity.RIGHT -> {
                this.gravity = Gravity.END
            }
        }
    }


    /**
     * Created on first use by the getters below and then reused for every later call.
     */
    private var verticalHelper: OrientationHelper? = null
    private var horizontalHelper: OrientationHelper? = null

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {

        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            val helper = getHorizontalHelper(layoutManager)
            val llm = layoutManager as? LinearLayoutManager
            // True when the last adapter position is completely on screen; also false when the
            // layout manager is not linear, since null never equals an Int.
            val lastVisibleItem = llm?.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1

            // Check if last view is visible (use end offset if it is)
            if (gravity == GravityCompat.START && !lastVisibleItem) {
                out[0] = calculateStartOffset(targetView, helper)
            } else {
                out[0] = calculateEndOffset(targetView, helper)
            }
        } else {
            out[0] = 0
        }

        if (layoutManager.canScrollVertically()) {
            val helper = getVerticalHelper(layoutManager)
            // Only TOP aligns to the start vertically; any other gravity, horizontal ones
            // included, uses the end offset.
            if (gravity == Gravity.TOP)
                out[1] = calculateStartOffset(targetView, helper)
            else
                out[1] = calculateEndOffset(targetView, helper)
        } else {
            out[1] = 0
        }

        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager is LinearLayoutManager) {
            val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1
            when (gravity) {
                Gravity.TOP -> {
                    return findStartSnapView(layoutManager, getVerticalHelper(layoutManager))
                }
                Gravity.BOTTOM -> {
                    return findEndSnapView(layoutManager, getVerticalHelper(layoutManager))
                }
                Gravity.START -> {
                    return if (lastVisibleItem) {
                        findEndSnapView(layoutManager, getHorizontalHelper(layoutManager))
                    } else {
                        findStartSnapView(layoutManager, getHorizontalHelper(layoutManager))
                    }
                }
                Gravity.END -> {
                    return findEndSnapView(layoutManager, getHorizontalHelper(layoutManager))
                }
                else -> {
                    return super.findSnapView(layoutManager)
                }
            }
        }

        return super.findSnapView(layoutManager)
    }

    private fun findEndSnapView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        if (layoutManager is LinearLayoutManager) {
            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
            if (lastVisiblePosition == RecyclerView.NO_POSITION) return null

            val lastVisibleView = layoutManager.findViewByPosition(lastVisiblePosition)
            // Midpoint of the last visible child; if it lies inside the total space, at least half
            // of that child is on screen, e.g. start 900, width 200 and total 1000 give 1000,
            // which selects it.
            val end = helper.getDecoratedStart(lastVisibleView) + helper.getDecoratedMeasurement(lastVisibleView) / 2
            if (end <= helper.totalSpace) {
                return lastVisibleView
            } else {
                // No snap target while the first item is still fully visible
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) return null
                return layoutManager.findViewByPosition(lastVisiblePosition - 1)
            }
        }
        return super.findSnapView(layoutManager)
    }

    private fun findStartSnapView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        if (layoutManager is LinearLayoutManager) {
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            if (firstVisiblePosition == RecyclerView.NO_POSITION) return null

            val firstVisibleView = layoutManager.findViewByPosition(firstVisiblePosition)
            val endPosition = helper.getDecoratedEnd(firstVisibleView)
            // Selects the first visible child while at least half of it remains on screen and its
            // end is past zero; otherwise the next position becomes the target.
            if (endPosition >= helper.getDecoratedMeasurement(firstVisibleView) / 2 && endPosition > 0) {
                return firstVisibleView
            } else {
                // Once the last item is fully visible, snap to the end instead
                if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) {
                    return findEndSnapView(layoutManager, getHorizontalHelper(layoutManager))
                }
                return layoutManager.findViewByPosition(firstVisiblePosition + 1)
            }

        }
        return super.findSnapView(layoutManager)
    }


    private fun calculateStartOffset(targetView: View, helper: OrientationHelper): Int {
        // Subtracts the start padding only when the child starts past half of it, e.g. padding 40
        // and start 100 give 60, while start 10 gives 10, before offset is taken away.
        return if ((helper.getDecoratedStart(targetView)) >= (helper.startAfterPadding / 2)) {
            helper.getDecoratedStart(targetView) - helper.startAfterPadding - offset
        } else {
            helper.getDecoratedStart(targetView) - offset
        }
    }

    private fun calculateEndOffset(targetView: View, helper: OrientationHelper): Int {
        val end = helper.end
        // With an end of 0 there is no extent to align against, so no movement is returned.
        if (end == 0) return 0
        // Reduces to half of endAfterPadding.
        val midView = end - (end - helper.endAfterPadding / 2)
        val decoratedEnd = helper.getDecoratedEnd(targetView)
        return if (decoratedEnd >= midView) {
            // A positive result scrolls forward: end 1000 and decorated end 1100 with offset 0
            // give 100; a positive offset adds half of itself here.
            decoratedEnd - end + (if (offset.takeIf { it > 0 } != null) offset / 2 else 0)
        } else {
            decoratedEnd - helper.endAfterPadding + offset
        }
    }


    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        return verticalHelper ?: run {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
            verticalHelper!!
        }
    }

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        return horizontalHelper ?: run {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            horizontalHelper!!
        }
    }

}
