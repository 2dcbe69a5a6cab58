package app.cache

import android.app.Activity
import android.view.WindowManager
import androidx.core.view.WindowCompat

/**
 * Lays the window out edge to edge, behind the status and navigation bars; the views then take the
 * bars' insets themselves.
 */
fun Activity.applyFullscreenFlags() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
}

/**
 * Lets the window draw the status bar's background behind the content, so that the colour set on
 * the window afterwards shows there.
 */
fun Activity.applyStatusBarFlags() {
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    WindowCompat.setDecorFitsSystemWindows(window, false)
}
