package viewsupport

import android.graphics.Rect
import android.view.View

/**
 * Whether at least [percent] per cent of this view's area is on screen. A null, hidden or not yet
 * measured view counts as not visible.
 */
fun View?.isVisibleAtPercent(percent: Int): Boolean {
    if (this == null || !isShown || width == 0 || height == 0) return false
    val visibleRect = Rect()
    if (!getGlobalVisibleRect(visibleRect)) return false
    val visibleArea = visibleRect.width().toLong() * visibleRect.height()
    return visibleArea * 100 >= width.toLong() * height * percent
}
