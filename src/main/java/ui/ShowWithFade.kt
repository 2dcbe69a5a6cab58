package ui

import android.view.View
import app.ui.support.fadeIn

/**
 * Fades the view in unless it is already fully shown, so repeated calls do not restart the fade.
 */
fun View.showWithFade(duration: Long = 300L) {
    if (visibility == View.VISIBLE && alpha == 1f) return
    fadeIn(duration)
}
