/*
 * Reads one color from the context's current theme attribute, falls back to the given default, and
 * recycles the typed array even if the read throws.
 */
package tv.norvator.norvator_components

import android.content.Context
import android.content.res.TypedArray

fun Context.getColorFromAttr(
    attr: Int,
    defValue: Int = 0
): Int {
    val array = obtainTypedArray(attr)
    try {
        return array.getColor(0, defValue)
    } finally {
        array.recycle()
    }
}

private fun Context.obtainTypedArray(attr: Int): TypedArray {
    return obtainStyledAttributes(null, intArrayOf(attr))
}
