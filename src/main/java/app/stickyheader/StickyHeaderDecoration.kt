/*
 * Decides whether a sticky header should be shown for the list row sitting just below the status
 * bar and toolbar area, and reports the decision through HeaderCallback. On each onDrawOver it
 * finds the child under that gap and walks back to the child's header position. It then builds, or
 * reuses from currentHeader, a measured header view. Finally it checks the item at the header's
 * bottom edge: if that item is itself a header, the sticky copy is hidden so the real one takes
 * over. Adapter and layout changes clear the cache.
 */
package app.stickyheader

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.R
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.statusBarHeight
import app.deeplink.resolveDimensionAttr
import app.norvator.tv.norvator.tvapi.details.view.RelatedRowDelegate

class StickyHeaderDecoration(parent: RecyclerView, private val callback: HeaderCallback) : RecyclerView.ItemDecoration() {

    /**
     * Cached header holder and the position it was bound to; null forces the next draw to create
     * and bind a fresh one.
     */
    private var currentHeader: CurrentHeaderData? = null

    interface HeaderCallback {
        fun setHeaderVisible(isVisible: Boolean)
        fun isHeaderPosition(itemPosition: Int): Boolean
    }

    init {
        // Registered only if an adapter is already attached when the decoration is built, and only
        // the full onChanged notification clears the cache.
        parent.adapter?.registerAdapterDataObserver(object : androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                currentHeader = null
            }
        })
        parent.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> currentHeader = null }
    }

    private fun RecyclerView.ViewHolder.measureAndLayoutHeader(parent: ViewGroup, gapY: Int) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        // Height is unspecified so the header can take its wrapped height, while gapY plus bottom
        // padding is passed as space already used.
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        itemView.measure(
            ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, itemView.layoutParams?.width
                ?: itemView.width),
            ViewGroup.getChildMeasureSpec(heightSpec, gapY + parent.paddingBottom,
                itemView.layoutParams?.height ?: itemView.height)
        )
        itemView.layout(0, 0, itemView.measuredWidth, itemView.measuredHeight)
    }

    private fun RecyclerView.findHeaderViewAtContact(parent: RecyclerView, contactPoint: Int): View? {
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            val child = Rect()
            parent.getDecoratedBoundsWithMargins(childAt, child)
            // Top is inclusive and bottom exclusive, so a contact point exactly on a shared edge
            // matches only the lower child.
            if (child.bottom > contactPoint && child.top <= contactPoint) {
                return childAt
            }
        }
        return null
    }

    private fun RecyclerView.findHeaderPosition(itemPosition: Int): Int {
        // Scans backwards down to 0, e.g. from 7 it checks 7, 6, 5 and so on, returning the first
        // header found or NO_POSITION if none matches.
        var headerPosition = itemPosition
        do {
            if (callback.isHeaderPosition(headerPosition)) return headerPosition
            headerPosition -= 1
        } while (headerPosition >= 0)
        return RecyclerView.NO_POSITION
    }

    private fun RecyclerView.getOrCreateHeaderView(itemPosition: Int, parent: RecyclerView, topPadding: Int): View? {
        if (adapter == null) return null
        val headerPosition = findHeaderPosition(itemPosition)
        if (headerPosition == RecyclerView.NO_POSITION) return null
        val headerType = adapter?.getItemViewType(headerPosition) ?: return null
        // Reuse needs the same header position and a passing isStickyHeaderType, which inspects
        // the cached holder's class, so the cache survives only when that holder is a
        // RelatedRowDelegate.
        val header: CurrentHeaderData? = currentHeader?.takeIf { it.headerPosition == headerPosition && isStickyHeaderType(headerType) }
        // The sticky header is always created with view type 24
        return header?.headerHolder?.itemView
                ?: adapter?.createViewHolder(parent, 24)?.also {
                    (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?)?.onBindViewHolder(it, headerPosition)
                    it.measureAndLayoutHeader(parent, topPadding)
                    currentHeader = CurrentHeaderData(headerPosition, it, topPadding)
                }?.itemView
    }

    private fun isStickyHeaderType(headerType: Int) =
            currentHeader?.headerHolder is RelatedRowDelegate && (headerType == 12 || headerType == 24)

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val context = parent.context
        // Top padding plus status bar height plus the theme's actionBarSize, or 0 if that
        // attribute does not resolve, e.g. 0 + 24 + 56 = 80 px.
        val gapY = parent.paddingTop + context.statusBarHeight + (context.resolveDimensionAttr(R.attr.actionBarSize)
                ?: 0)
        parent.findChildViewUnder(parent.paddingLeft.toFloat(), gapY.toFloat())?.let { view: View ->
            val itemPosition = parent.getChildAdapterPosition(view)
            if (itemPosition == RecyclerView.NO_POSITION) {
                callback.setHeaderVisible(false)
                return
            }
            val headerView = parent.getOrCreateHeaderView(itemPosition, parent, gapY)
            if (headerView == null) {
                callback.setHeaderVisible(false)
                return
            }
            // The header view was laid out at top 0, so its bottom equals its height, and adding
            // gapY gives the on-screen y just below the sticky header.
            parent.findHeaderViewAtContact(parent, headerView.bottom + gapY)?.let {
                val contactItemPosition = parent.getChildAdapterPosition(it)
                if (contactItemPosition == RecyclerView.NO_POSITION) {
                    // An item without an adapter position leaves the header's visibility as the
                    // previous frame set it.
                    return
                }
                if (callback.isHeaderPosition(contactItemPosition)) {
                    callback.setHeaderVisible(false)
                    return
                }
                callback.setHeaderVisible(true)
            } ?: callback.setHeaderVisible(false)
        } ?: callback.setHeaderVisible(false)
    }

    data class CurrentHeaderData(val headerPosition: Int, val headerHolder: RecyclerView.ViewHolder, val topPadding: Int)
}
