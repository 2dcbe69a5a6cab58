package app.cache

import android.content.Context

/** Widths asked of the image server for posters, from the screen the image is shown on. */
object PosterSizes {

    /** A full-width poster: the screen's width in pixels. */
    fun widthFor(context: Context): Int = context.resources.displayMetrics.widthPixels
}
