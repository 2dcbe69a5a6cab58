/*
 * Kotlin entry points for building a FontDrawable, plus two small helpers. fontDrawable runs an
 * optional Builder block before build, applyTint picks the colour filter API by platform level,
 * and dpToPx converts density-independent pixels.
 */
package tv.norvator.norvator_components

import android.content.Context
import android.graphics.BlendModeColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue

fun fontDrawable(
    context: Context,
    fontCode: String,
    block: (FontDrawable.Builder.() -> Unit)? = null
): FontDrawable {
    val builder =
        FontDrawable.Builder(context, fontCode)
    // The block runs with the builder as receiver, so its setters take effect before build reads
    // them.
    if (block != null) builder.block()
    return builder.build()
}

/** The same as [fontDrawable] with the context as receiver. */
@JvmName("contextFontDrawable")
fun Context.fontDrawable(
    fontCode: String,
    block: (FontDrawable.Builder.() -> Unit)? = null
): FontDrawable = fontDrawable(this, fontCode, block)

/**
 * Applies a tint color filter, using BlendMode on API 29 and higher and PorterDuff below.
 */
fun Drawable.applyTint(tintColor: Int, mode: TintMode) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        colorFilter = BlendModeColorFilter(tintColor, mode.getBlendMode())
    } else {
        setColorFilter(tintColor, mode.getPorterDuffMode())
    }
}

fun Number.dpToPx(context: Context): Int {
    // Multiplies by the screen density and truncates. For example, 10 dp at density 1.5 gives 15
    // px, while 3 dp at 1.33 gives 3.99, which becomes 3.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(), context.resources.displayMetrics
    ).toInt()
}
