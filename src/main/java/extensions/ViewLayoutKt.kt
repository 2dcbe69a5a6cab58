package extensions

import android.view.View
import android.view.ViewGroup

/** Removes the view from the layout (GONE). */
fun View.hideView() {
    visibility = View.GONE
}

/** Sets the bottom margin (px) of a view whose layout params have margins, and lays it out again. */
fun View.setBottomMargin(bottom: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.bottomMargin = bottom
    layoutParams = params
}
