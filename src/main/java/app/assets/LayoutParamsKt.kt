/*
 * Returns fresh RecyclerView or LinearLayout params of the given size, both defaulting to
 * MATCH_PARENT; any other params type comes back unchanged, ignoring the sizes.
 */
package app.assets

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

internal fun ViewGroup.LayoutParams.withSize(
    width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    height: Int = ViewGroup.LayoutParams.MATCH_PARENT
): ViewGroup.LayoutParams {
    return when (this) {
        is RecyclerView.LayoutParams -> RecyclerView.LayoutParams(width, height)
        is LinearLayout.LayoutParams -> LinearLayout.LayoutParams(width, height)
        else -> this
    }
}
