package tv.norvator.norvator_components

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/**
 * Bounds of a view in the coordinates of one of its ancestors.
 */
object ViewBounds {

    /**
     * Writes into [rect] the bounds of [view] as seen in [parent]; empty, so outside [parent],
     * when [view] is not (or no longer) a descendant of [parent].
     */
    fun computeRectInParent(parent: ViewGroup, view: View, rect: Rect) {
        view.getDrawingRect(rect)
        if (generateSequence(view.parent) { it.parent }.none { it === parent }) rect.setEmpty()
        else parent.offsetDescendantRectToMyCoords(view, rect)
    }
}
