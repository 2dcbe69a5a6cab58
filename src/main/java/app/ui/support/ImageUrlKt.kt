/*
 * Adds the orientation type and width as orientation and w query parameters to an image URL,
 * keeping its existing query.
 */
package app.ui.support

import android.net.Uri

fun String.buildOrientedUrl(orientation: ImageOrientation, width: Int) = let { imageUrl ->
    Uri.parse(imageUrl)
        .buildUpon()
        .appendQueryParameter("orientation", orientation.type)
        .appendQueryParameter("w", width.toString())
        .build()
        .toString()
}
