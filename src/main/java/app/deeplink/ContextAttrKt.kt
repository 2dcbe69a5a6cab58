/*
 * Reads colors and drawables from the context's theme attributes. Each lookup wraps one attribute
 * in a single-element array, resolves it with obtainStyledAttributes, reads index 0 and recycles
 * the TypedArray.
 */
package app.deeplink

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.core.content.res.use

/**
 * Unchecked always yields the secondary text color; checked yields the given accent, or the
 * theme's colorAccent when none is passed.
 */
fun Context.resolveTintColor(checked: Boolean, colorAccent: Int? = null) = when (colorAccent) {
    null -> getColorFromAttr(if (checked) android.R.attr.colorAccent else android.R.attr.textColorSecondary)
    else -> when {
        checked -> colorAccent
        else -> getColorFromAttr(android.R.attr.textColorSecondary)
    }
}

fun Context.getColorFromAttr(attr: Int, defValue: Int = 0): Int =
    obtainAttrArray(attr)
        .let { array ->
            try {
                array.getColor(0, defValue)
            } finally {
                array.recycle()
            }
        }

fun Context.getDrawableFromAttr(@AttrRes drawableAttrRes: Int): Drawable? =
    intArrayOf(drawableAttrRes)
        .let { obtainStyledAttributes(null, it) }
        .use { it.getDrawable(0) }

private fun Context.obtainAttrArray(attr: Int): TypedArray =
    intArrayOf(attr)
        .let { obtainStyledAttributes(null, it) }
