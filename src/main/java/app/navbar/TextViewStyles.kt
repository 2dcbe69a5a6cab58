/*
 * Extension functions that style a TextView in place and return the same view, so the calls chain.
 * The base style sets size, padding and centering, and the title or secondary style then sets text
 * size and color. Only the title style sets bold, so applying secondary after title keeps the bold
 * face.
 */
package app.navbar

import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.res.colors.ColorRes2
import app.resources2.DimenIds
import tv.norvator.norvator_components.DimenRes

/* ---------- Base ---------- */
fun TextView.applyBaseStyle(textHeight: Int): TextView {
    layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        textHeight
    )
    val padding = context.resources.getDimension(DimenRes.itemPadding).toInt()
    setPadding(padding, padding, padding, padding)
    gravity = Gravity.CENTER
    return this
}

/* ---------- Title ---------- */
fun TextView.applyTitleStyle(): TextView {
    typeface = Typeface.DEFAULT_BOLD
    // Uses COMPLEX_UNIT_PX because getDimension already returns pixels, so scaling in sp would
    // apply twice.
    setTextSize(
        TypedValue.COMPLEX_UNIT_PX,
        context.resources.getDimension(DimenIds.txt_size_filter_title)
    )
    setTextColor(ContextCompat.getColor(context, ColorRes2.titleColor))
    return this
}

/* ---------- Secondary ---------- */
fun TextView.applySecondaryStyle(): TextView {

    setTextSize(
        TypedValue.COMPLEX_UNIT_PX,
        context.resources.getDimension(DimenIds.txt_size_secondary)
    )
    setTextColor(ContextCompat.getColor(context, ColorRes2.secondaryText))
    return this
}
