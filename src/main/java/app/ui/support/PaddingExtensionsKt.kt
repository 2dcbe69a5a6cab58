package app.ui.support

import android.view.View

/**
 * Sets the given sides' padding (start and end follow the layout direction); a side not given
 * keeps its padding.
 */
fun View.applyPadding(
    start: Int = paddingStart,
    paddingTop: Int = this.paddingTop,
    end: Int = paddingEnd,
    paddingBottom: Int = this.paddingBottom
) = setPaddingRelative(start, paddingTop, end, paddingBottom)
