/*
 * Shows a seek-preview frame in an ImageView for a playback position, using frame descriptions
 * from a ThumbnailProvider. cancel() fills a cache of descriptions keyed by start position and
 * warms Glide's caches for each image, while load() empties that cache; accept() routes each
 * position through updateThumbnail. A position is snapped to a cached frame start, and when a
 * frame image is a grid of tiles the right tile is shown by setting an image matrix instead of
 * reloading. The last position, URL and tile indices are kept so that repeated positions cause no
 * work, and getStartPosition reads them back.
 */
package app.player.thumbnail

import android.graphics.Matrix
import android.widget.ImageView
import app.norvator.tv.norvator.model.thumbnails.ThumbnailDescription
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import app.glide.GlideEntry
import app.glide.ImageLoader
import app.glide.addScaleTypeListener
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import previews.ThumbnailLoader
import previews.ThumbnailProvider
import java.util.HashMap
import kotlin.math.ceil

class ThumbnailPreviewer(
    thumbnail: ImageView?,
    private val callback: ThumbnailProvider,
    private val duration: () -> Long
) : ThumbnailLoader {

    companion object {
        /**
         * When no frame exists at position 0, the duration is split into this many steps to get
         * positionHysteresis.
         */
        private const val MAX_PRELOAD_LIST_SIZE = 300L
        private const val DEFAULT_POSITION_HYSTERESIS = 20_000L // 20 seconds

        private fun loadThumbnail(
            url: String,
            imageView: ImageView,
            thumbDesc: ThumbnailDescription,
            previewer: ThumbnailPreviewer
        ) {
            // Loads at original size and skips the memory cache, so the full sprite is available
            // for the tile matrix.
            val requests = GlideEntry.withContext(imageView.context)
            val request = ImageLoader.loadImage(url, requests)
                .load(url)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .skipMemoryCache(true)
            val thumbnailRequest = if (thumbDesc.isTileCountMoreThenOne()) {
                request.addScaleTypeListener(ImageView.ScaleType.MATRIX)
            } else {
                request.addScaleTypeListener(ImageView.ScaleType.FIT_XY)
                request.thumbnail(Glide.with(imageView.context).load(previewer.shownUrl))
            }
            thumbnailRequest
                .downsample(DownsampleStrategy.FIT_CENTER)
                .into(imageView)
        }
    }

    /**
     * Frame length in ms; cancel() replaces it with the first frame's duration.
     */
    private var positionHysteresis = DEFAULT_POSITION_HYSTERESIS
    private var currentImageView: ImageView? = thumbnail
    /**
     * Frame descriptions keyed by rounded start position; filled by cancel() and updateThumbnail,
     * emptied by load().
     */
    private val preloadList = HashMap<Long, ThumbnailDescription>()
    private var lastPosition: Long? = null
    private var lastHorizontalIndex: Int? = null
    private var lastVerticalIndex: Int? = null
    private var lastUrl: String? = null
    /**
     * Set only once the posted load has run, unlike lastUrl, which is set immediately.
     */
    private var shownUrl: String? = null

    /**
     * For example with a hysteresis of 20000 and cached keys {0, 20000, 40000}, position 39000
     * gives 20000. With no keys at or before the position, or an empty cache, it rounds instead:
     * 29000 becomes 20000 and 31000 becomes 40000.
     */
    private fun resolvePreloadedPosition(position: Long): Long {
        val halfStep = positionHysteresis / 2
        val nearest =
            ((position + halfStep) / positionHysteresis) * positionHysteresis
        var positions = if (preloadList.size > 0) preloadList.keys.asSequence() else null
        if (positions != null) {
            // latest preloaded frame position not after the given one
            positions = positions.filter { it <= position }
            val filtered = positions.maxOrNull()
            return filtered ?: nearest
        }
        return nearest
    }

    private fun findTileIndex(
        roundedPosition: Long,
        position: Long,
        thumbDesc: ThumbnailDescription
    ): Pair<Int, Int>? {
        if (!thumbDesc.isTileCountMoreThenOne()) {
            return null
        }
        val tileCount = thumbDesc.tileCountVertical * thumbDesc.tileCountHorizontal
        // Each tile covers an equal slice of the frame. For example a hysteresis of 20000 with 2x2
        // tiles gives a step of 5000, so rounded 60000 and position 71000 match index 2
        // (70000..75000), giving column 0 and row 1.
        val step = positionHysteresis / tileCount
        val sequence = List(tileCount) { i -> roundedPosition + (i * step) }
        var position_ = -1L
        sequence.forEachIndexed { index, l ->
            if (position_ == -1L && l <= position && position <= l + step) {
                position_ = index.toLong()
            }
        }
        return if (position_ != -1L) {
            Pair(
                position_.toInt() % thumbDesc.tileCountHorizontal,
                position_.toInt() / thumbDesc.tileCountHorizontal
            )
        } else {
            // Happens when rounding moved the frame start past the position, for example 55000
            // rounded up to 60000.
            null
        }
    }

    private fun updateThumbnail(imageView: ImageView?, currentPosition: Long) {
        val roundedPosition = resolvePreloadedPosition(currentPosition)
        // An unchanged frame is skipped only for untiled frames, because a tiled frame can still
        // need a different tile.
        if (lastPosition != null && roundedPosition == lastPosition &&
            lastHorizontalIndex == null && lastVerticalIndex == null
        ) {
            return
        }
        lastPosition = roundedPosition

        // Descriptions fetched from the provider are cached so later lookups for the same start
        // skip the callback.
        val thumbDesc = preloadList[roundedPosition] ?: callback.getThumbnailAt(roundedPosition)
        if (thumbDesc != null) {
            preloadList[roundedPosition] = thumbDesc

            val url = thumbDesc.uri.toString()

            if (url == lastUrl &&
                lastHorizontalIndex == null &&
                lastVerticalIndex == null
            ) {
                return
            }
            val tilePosition = findTileIndex(roundedPosition, currentPosition, thumbDesc)
            if (tilePosition != null) {
                val horizontalIndex = tilePosition.first
                val verticalIndex = tilePosition.second
                // A new URL or a new tile records the indices. If only the tile changed within the
                // same image, the matrix is moved and the image is not reloaded.
                if (url != lastUrl || lastHorizontalIndex == null || lastHorizontalIndex != horizontalIndex || lastVerticalIndex == null || lastVerticalIndex != verticalIndex) {
                    lastHorizontalIndex = horizontalIndex
                    lastVerticalIndex = verticalIndex
                    if (url == lastUrl) {
                        applyTileMatrix(thumbDesc, horizontalIndex, verticalIndex)
                        return
                    }
                } else {
                    return
                }
            } else if (!thumbDesc.isTileCountMoreThenOne()) {
                lastHorizontalIndex = null
                lastVerticalIndex = null
            }

            if (imageView != null) {
                // Posting runs the Glide load on the view's message queue, after the current call
                // returns.
                imageView.post {
                    loadThumbnail(url, imageView, thumbDesc, this)
                    shownUrl = url
                }
            }
            lastUrl = url
            if (lastHorizontalIndex != null && lastVerticalIndex != null) {
                // Runs before the posted load, on currentImageView, using the indices chosen
                // above.
                applyTileMatrix(thumbDesc, lastHorizontalIndex!!, lastVerticalIndex!!)
            }
        }
    }

    // rounds to the nearest multiple of positionHysteresis
    private fun Long.roundPosition(): Long =
        (this + positionHysteresis / 2) / positionHysteresis * positionHysteresis

    private fun applyTileMatrix(
        thumbDesc: ThumbnailDescription,
        horizontalIndex: Int,
        verticalIndex: Int
    ) {
        val imageView = currentImageView ?: return
        val viewWidth = imageView.width
        val viewHeight = imageView.height
        currentImageView?.scaleType = ImageView.ScaleType.MATRIX
        // For example a 320x180 sprite with 2x2 tiles gives 160x90 tiles; in a 320x180 view the
        // scale is 2 on both axes, and tile (1, 1) is shifted by -320 and -180.
        val tileWidth = thumbDesc.imageWidth / thumbDesc.tileCountHorizontal
        val tileHeight = thumbDesc.imageHeight / thumbDesc.tileCountVertical
        val scaleX = viewWidth.toFloat() / tileWidth
        val scaleY = viewHeight.toFloat() / tileHeight

        val matrix = Matrix()
        // Scale the image
        matrix.postScale(scaleX, scaleY)
        // Translate the image to align the requested tile at the top-left corner
        val tx = -horizontalIndex * tileWidth * scaleX
        val ty = -verticalIndex * tileHeight * scaleY
        matrix.postTranslate(tx, ty)

        imageView.imageMatrix = matrix
    }

    override fun accept(currentPosition: Long, max: Long) {
        updateThumbnail(currentImageView, currentPosition)
    }

    override fun load() {
        preloadList.clear()
    }

    override fun cancel() {
        // Runs only while the cache is empty, so repeat calls do nothing until load() clears it.
        if (preloadList.isEmpty()) {
            lastHorizontalIndex = null
            lastVerticalIndex = null
            val duration = duration()
            val firstThumbnail = callback.getThumbnailAt(0L)
            // Only matters when no frame exists at 0, where it becomes 300; with a first frame its
            // durationMs is used directly.
            val approximateCount =
                firstThumbnail?.let { ceil(duration.toDouble() / it.durationMs).toLong() }
                    ?: MAX_PRELOAD_LIST_SIZE
            positionHysteresis =
                firstThumbnail?.durationMs ?: if (duration > 0) duration / approximateCount else
                    return
            // For example a 600000 ms duration and 20000 ms frames visit 0, 20000, … 600000, which
            // is 31 starts.
            for (currentProgress in 0..duration step positionHysteresis) {
                val startPositionMs = currentProgress.roundPosition()
                callback.getThumbnailAt(startPositionMs)?.let {
                    preloadList[startPositionMs] = it // store item in the dictionary
                    // preload the image
                    currentImageView?.let { imageView ->
                        GlideEntry.withContext(imageView.context)
                            .downloadOnly().load(it.uri).submit()
                        GlideEntry.withContext(imageView.context).load(it.uri)
                            .preload()
                    }
                }
            }

        }
    }

    /**
     * Start time of the shown tile: durationMs / tiles times the tile's row-major index is added to
     * the frame's start. For start 60000, durationMs 20000, 2x2 tiles and tile (1, 1), this gives
     * 75000. The result is null when no frame is cached.
     */
    fun getStartPosition() =
        lastPosition?.let { preloadList[it] }
            ?.let { desc ->
                lastHorizontalIndex.takeIf { it != null }?.let { it ->
                    val step = desc.durationMs / (desc.tileCountHorizontal * desc.tileCountVertical)
                    // Only the horizontal index is null-checked; a missing vertical index counts
                    // as row 0.
                    desc.startTimeMs + step * ((lastVerticalIndex ?: 0) * desc.tileCountHorizontal + it)
                } ?: desc.startTimeMs
            }?.toInt()

    /**
     * Later matrix updates and cancel() preloads use this view, while loads already posted keep
     * their original target.
     */
    fun setImageView(imageView: ImageView) {
        currentImageView = imageView
    }


}
