/*
 * Sets item offsets for a RecyclerView, choosing a scheme from its layout manager on each
 * getItemOffsets call. Horizontal linear lists get edge offsets only on their first and last
 * items. Other non-grid lists get even side and bottom offsets. Grid and staggered grid lists get
 * half the inside padding per item, and the RecyclerView's own side padding is reset.
 */
package app.ratio

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.deeplink.space
import app.deeplink.spaceDouble
import androidx.core.view.updatePadding
import tv.norvator.norvator_components.DimenRes
import app.member.icons.DisplayUtils

/**
 * SpacingItemDecoration adds offsets to items depending on
 * the type of the recycler view's layout manager
 */

class SpacingItemDecoration(
    private val horizontalPadding: Int = 0,
    private val bottomPadding: Int = horizontalPadding,
    private val topPadding: Int = 0,
    private val insideHorizontalPadding: Int = horizontalPadding,
    private val recyclerView: RecyclerView
) : RecyclerView.ItemDecoration() {

    /**
     * Integer division: an inside padding of 9 gives 4 per side.
     */
    private val halfInsideHorizontalPadding = insideHorizontalPadding / 2

    //for Grid and Stagged grid the padding will be added on the outer part of the recycler view
    private fun applyRecyclerViewPadding(outRect: Rect) {
        outRect.top = topPadding
        outRect.right = halfInsideHorizontalPadding
        outRect.left = halfInsideHorizontalPadding
        outRect.bottom = insideHorizontalPadding
        // Subtracts the half offset that each edge item adds. For example, with a 24px dimension
        // and a half offset of 4, the list padding becomes 20, so the outer edge still totals 24.
        val tilePhoneRecyclerViewPadding =
            recyclerView.context.resources.getDimensionPixelSize(DimenRes.tilePhoneRecyclerViewPadding) - (halfInsideHorizontalPadding)
        recyclerView.updatePadding(
            left = tilePhoneRecyclerViewPadding,
            right = tilePhoneRecyclerViewPadding
        )
    }

    /**
     * The first item gets the leading edge padding and the last gets the trailing edge padding.
     * Inner items get insideHorizontalPadding only on their right, so neighbours are separated
     * once.
     */
    private fun applyGridOffsets(outRect: Rect, isFirstItem: Boolean, isLastItem: Boolean) {
        // an odd padding is rounded down to an even value
        val evenHorizontalPadding =
            if ((horizontalPadding and 1) == 1) horizontalPadding - 1 else horizontalPadding
        outRect.left = if (isFirstItem) evenHorizontalPadding else 0
        outRect.right = if (isLastItem) evenHorizontalPadding else insideHorizontalPadding
        outRect.bottom = bottomPadding
    }

    private fun applyLinearOffsets(outRect: Rect, isFirstItem: Boolean) {
        // Only the first item gets topPadding, so the top spacing appears once and not between
        // rows.
        outRect.top = if (isFirstItem) topPadding else 0
        outRect.right = horizontalPadding
        outRect.left = horizontalPadding
        outRect.bottom = bottomPadding
    }

    /**
     * Example: horizontalPadding 16, insideHorizontalPadding 8 and three spans give 32 + 16 = 48,
     * while one span gives 32.
     */
    fun calculateTotalPadding(spanCount: Int): Int {
        return 2 * horizontalPadding +
                if (spanCount > 1) insideHorizontalPadding * (spanCount - 1) else 0
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The position is -1 when the holder is not bound to an adapter position.
        val itemPosition = parent.getChildViewHolder(view)?.absoluteAdapterPosition ?: -1

        val isFirstItem = parent.getChildViewHolder(view)?.let {
            itemPosition == 0
        } ?: true

        // If the adapter is null, the comparison is false. With an empty adapter and a position of
        // -1, it is true.
        val isLastItem = parent.getChildViewHolder(view)?.let {
            itemPosition == parent.adapter?.itemCount?.minus(1)
        } ?: false

        val layoutManager = parent.layoutManager
        // Order matters: a horizontal GridLayoutManager is also a LinearLayoutManager, so it takes
        // the first branch and not the grid branch.
        when {
            layoutManager.isHorizontalLinearLayoutManager() -> {
                applyGridOffsets(outRect, isFirstItem, isLastItem)
            }
            !layoutManager.isGridLayoutManager() && !layoutManager.isStaggeredGridLayoutManager() -> {
                applyLinearOffsets(outRect, isFirstItem)
            }
            else -> {
                applyRecyclerViewPadding(outRect)
            }
        }
    }
}

/**
 * Returns the inside horizontal padding of short assets, which depends on whether the device is a tablet.
 */
fun Context.shortAssetInsideHorizontalPadding(): Int {
    return if (DisplayUtils.instance.isTabletDevice(this)) {
        spaceDouble
    } else {
        space
    }
}

private fun RecyclerView.LayoutManager?.isGridLayoutManager(): Boolean {
    return this is GridLayoutManager
}

private fun RecyclerView.LayoutManager?.isHorizontalLinearLayoutManager(): Boolean {
    return this is LinearLayoutManager && (this).orientation == RecyclerView.HORIZONTAL
}

private fun RecyclerView.LayoutManager?.isStaggeredGridLayoutManager(): Boolean {
    return this is StaggeredGridLayoutManager
}
