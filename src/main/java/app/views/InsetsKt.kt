package app.views

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import app.ui.support.setOnApplyInsetsPadding

/**
 * Pads the view by the system bars' insets on the sides asked for, each time insets arrive, after
 * [block] has seen them. One insets listener per view: this replaces an earlier one.
 */
fun View.applyInsetsPadding(
    top: Boolean = false,
    bottom: Boolean = false,
    block: (View, WindowInsetsCompat) -> Unit = { _, _ -> },
) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, windowInsets ->
        block(v, windowInsets)
        val systemBarsInset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        if (top) v.updatePadding(top = systemBarsInset.top)
        if (bottom) v.updatePadding(bottom = systemBarsInset.bottom)
        windowInsets
    }
}

/**
 * Sets the view's margins to the system bars' insets on the sides asked for, each time insets
 * arrive.
 */
fun View.setInsetsMargin(top: Boolean = false, bottom: Boolean = false) =
    setOnApplyInsetsPadding(addTop = top, addBottom = bottom)
