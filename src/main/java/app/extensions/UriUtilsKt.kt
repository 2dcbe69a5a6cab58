/*
 * Takes a .png name that follows a slash, or else returns the input unchanged; it also drops a
 * Uri's last path segment.
 */
package app.extensions

import android.net.Uri

fun String.extractPngFileName(): String {
    return Regex(".*?/([^/]+?\\.png)").find(this)?.groupValues?.getOrNull(1) ?: this
}

fun Uri.stripLastPathSegment(): Uri = buildUpon().path(
    pathSegments
        .let { if (it.size > 0) it.take(it.size - 1) else it }.joinToString("/")
).build()
