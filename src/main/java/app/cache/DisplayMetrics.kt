/*
 * Converts screen width to dp; widths above 600 dp count as tablets.
 */
package app.cache

import android.util.DisplayMetrics

fun DisplayMetrics.widthDP(): Float {
    return widthPixels / density
}

fun DisplayMetrics.isTablet(): Boolean {
    return widthDP() > 600
}
