/*
 * RecyclerView decoration that draws a divider drawable under each visible item, optionally over a
 * full-width colored strip. Setters configure the margins, the background color, which view holder
 * classes get dividers, and whether the last item and the first item are left out. onDraw reads
 * this state on each frame, so a change shows on the next redraw. onDraw paints beneath the item
 * views, and getItemOffsets is not overridden, so no space is reserved for the divider.
 */
package app.member.icons

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.resources2.DrawableIds

class ListDividerDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {

    /**
     * Loads the default divider drawable and throws IllegalStateException when it is missing.
     */
    constructor(context: Context) : this(
        ContextCompat.getDrawable(
            context,
            DrawableIds.list_divider
        ) ?: throw IllegalStateException()
    )

    private var withItemBackground = false
    private var leftMargin = 0
    private var margin = 0
    private val backgroundPaint = Paint()
    private val backgroundRect = Rect()
    /**
     * Classes are matched exactly, so a subclass of a listed holder does not match.
     */
    private var appliedViewHolders = arrayListOf<Class<*>>()
    private var drawLastItemDivider = false

    /**
     * returns list of view holders where divider should be shown.
     * By default it is empty and divider is shown for every item.
     */
    fun getAppliedViewHolders() = appliedViewHolders

    fun setDrawLastItemDivider(drawLastItemDivider: Boolean) {
        this.drawLastItemDivider = drawLastItemDivider
    }

    fun setBackgroundColor(color: Int) {
        // Once a color is set, the strip cannot be turned off again.
        withItemBackground = true
        backgroundPaint.color = color
    }

    fun setLeftMargin(leftMargin: Int) {
        this.leftMargin = leftMargin
    }

    fun setMargin(margin: Int) {
        this.margin = margin
    }

    private var withoutOneBeforeLastAndAfterFirst = false

    fun setWithoutOneBeforeLastAndAfterFirst(withoutOneBeforeLastAndAfterFirst: Boolean) {
        this.withoutOneBeforeLastAndAfterFirst = withoutOneBeforeLastAndAfterFirst
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The margin applies on both sides and leftMargin only on the left. For example, padding
        // 16, leftMargin 8 and margin 4 on a 400 px list give left 28 and right 380.
        val left = parent.paddingLeft + leftMargin + margin
        val right = parent.width - (parent.paddingRight + margin)

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = (child.layoutParams as RecyclerView.LayoutParams)
            // The divider starts below the child's bottom margin and follows translationY, so it
            // moves with animated items. Its height is the drawable's intrinsic height.
            val top = child.bottom + params.bottomMargin + child.translationY.toInt()
            val bottom = top + divider.intrinsicHeight
            val viewHolder = parent.getChildViewHolder(child)
            val currentPosition = viewHolder.bindingAdapterPosition
            val itemCount = viewHolder.bindingAdapter?.itemCount ?: 0
            // With the exclusion flag set, the item before the last counts as last: for 10 items
            // that is position 8 instead of 9.
            val isLastItem = currentPosition == itemCount - ((if (withoutOneBeforeLastAndAfterFirst) 1 else 0) + 1)
            // Position 0 is skipped only while the exclusion flag is set.
            val isToBeSkippedItem = viewHolder.bindingAdapterPosition == 0 && withoutOneBeforeLastAndAfterFirst

            if (appliedViewHolders.isEmpty() || appliedViewHolders.contains(viewHolder::class.java)) {
                if (!isLastItem || drawLastItemDivider) {
                    if (!isToBeSkippedItem) {
                        if (withItemBackground) {
                            backgroundRect.set(0, top, parent.width, bottom)
                            canvas.drawRect(backgroundRect, backgroundPaint)
                        }
                        divider.setBounds(left, top, right, bottom)
                        divider.draw(canvas)
                    }
                } else continue
            }
        }
    }
}
