/*
 * Fills a Point with the window size: current window metrics bounds on API 30 and later, otherwise
 * the display size.
 */
package app.deeplink

import android.graphics.Point
import android.os.Build
import android.view.WindowManager

fun WindowManager.getScreenSize(point: Point) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        currentWindowMetrics.bounds.also {
            point.set(it.width(), it.height())
        }
    } else {
        @Suppress("DEPRECATION")
        defaultDisplay.getSize(point)
    }
}
