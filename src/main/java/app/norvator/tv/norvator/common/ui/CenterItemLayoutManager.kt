/*
 * A LinearLayoutManager that reports a fixed padding on its scrolling axis in place of the
 * RecyclerView's own padding. Horizontal lists get the padding on left and right, and vertical
 * lists get it on top and bottom, while the other axis reports zero.
 */
package app.norvator.tv.norvator.common.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CenterItemLayoutManager(
    context: Context,
    orientation: Int,
    padding: Int = 0
) : LinearLayoutManager(context, orientation, false) {

    private var horizontalPadding = 0
    private var verticalPadding = 0

    /**
     * Any orientation value other than HORIZONTAL or VERTICAL leaves both paddings at zero.
     */
    init {
        if (RecyclerView.HORIZONTAL == orientation)
            horizontalPadding = padding
        else if (RecyclerView.VERTICAL == orientation) {
            verticalPadding = padding
        }
    }

    fun getVerticalPadding(): Int {
        return verticalPadding
    }

    /**
     * Only the stored value changes and no new layout is requested here, so the new padding takes
     * effect the next time layout queries getPaddingTop or getPaddingBottom.
     */
    fun setVerticalPadding(verticalPadding: Int) {
        this.verticalPadding = verticalPadding
    }

    override fun getPaddingBottom(): Int {
        return verticalPadding
    }

    override fun getPaddingLeft(): Int {
        return horizontalPadding
    }

    override fun getPaddingRight(): Int {
        return horizontalPadding
    }

    override fun getPaddingTop(): Int {
        return verticalPadding
    }
}
