package tv.norvator.norvator_components

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/**
 * Bounds of a view in the coordinates of one of its ancestors.
 */
object ViewBounds {

    /**
     * Writes into [rect] the bounds of [view] as seen in [parent], which must be an ancestor.
     */
    fun computeRectInParent(parent: ViewGroup, view: View, rect: Rect) {
        view.getDrawingRect(rect)
        parent.offsetDescendantRectToMyCoords(view, rect)
    }
}
