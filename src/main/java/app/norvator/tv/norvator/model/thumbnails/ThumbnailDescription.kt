package app.norvator.tv.norvator.model.thumbnails

import android.net.Uri

/**
 * One thumbnail image of the seek preview, shown from startTimeMs for durationMs. The image may be
 * a sheet of tileCountHorizontal x tileCountVertical tiles, one per equal step of that span.
 */
data class ThumbnailDescription(
    val uri: Uri,
    val imageWidth: Int,
    val imageHeight: Int,
    val tileCountHorizontal: Int,
    val tileCountVertical: Int,
    val startTimeMs: Long,
    val durationMs: Long,
) {
    fun isTileCountMoreThenOne(): Boolean = tileCountHorizontal * tileCountVertical > 1
}
