/*
 * Subclasses LinearLayoutManager with a null context and keeps a nullable smooth-scroller
 * reference that starts as null.
 */
package app.norvator.tv.norvator.tvguide

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CenterScrollLayoutManager constructor() : LinearLayoutManager(null) {
    private var smoothScroller: RecyclerView.SmoothScroller? = null

}
