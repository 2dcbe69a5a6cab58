package extensions

import android.view.View
import android.view.ViewGroup

/** The position of this view among its parent's children; -1 when it has no parent group. */
fun View.indexInParent(): Int = (parent as? ViewGroup)?.indexOfChild(this) ?: -1
