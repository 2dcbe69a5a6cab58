/*
 * Shrinks the input, blurs it in two int arrays that take turns as source and target, and copies
 * the result into a bitmap taken from Glide's pool. Each of the three rounds runs a horizontal
 * pass from pixels into buffer, then a vertical pass from buffer back into pixels, so the finished
 * image always ends up in pixels. The radius alone sets the cache key, equals and hashCode, so two
 * instances with the same radius are interchangeable in Glide's cache.
 */
package effects

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * Glide transformation that blurs the image by [radius] pixels: the bitmap is scaled down by
 * [SAMPLING], box-blurred three times horizontally and vertically (close to a Gaussian), and
 * returned at the reduced size (the ImageView scales it back up).
 */
class BlurEffect(private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A 1000x600 input gives 250x150. Inputs under 4 px wide or tall still keep one column or
        // row.
        val width = (toTransform.width / SAMPLING).coerceAtLeast(1)
        val height = (toTransform.height / SAMPLING).coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(toTransform, width, height, true)
        val pixels = IntArray(width * height)
        scaled.getPixels(pixels, 0, width, 0, 0, width, height)
        // The radius shrinks with the image: radius 10 gives 2, a window of 5 pixels. Radii under
        // 4 round down to 0 and are raised to 1.
        val r = (radius / SAMPLING).coerceAtLeast(1)
        val buffer = IntArray(pixels.size)
        repeat(3) {
            boxBlur(pixels, buffer, width, height, r, horizontal = true)
            boxBlur(buffer, pixels, width, height, r, horizontal = false)
        }
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        // createScaledBitmap can hand back the input itself when the size is unchanged (a 1x1
        // input, for example), and that bitmap must not be recycled here.
        if (scaled !== toTransform) scaled.recycle()
        return result
    }

    private fun boxBlur(src: IntArray, dst: IntArray, width: Int, height: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        for (line in 0 until lines) {
            var a = 0; var red = 0; var green = 0; var blue = 0
            fun index(i: Int) = if (horizontal) line * width + i.coerceIn(0, length - 1)
                else i.coerceIn(0, length - 1) * width + line
            // Seeds the running sums with the window around position 0. Indices past an edge clamp
            // to it, so with r of 1 the first pixel is counted twice.
            for (i in -r..r) {
                val p = src[index(i)]
                a += p ushr 24; red += (p shr 16) and 0xFF; green += (p shr 8) and 0xFF; blue += p and 0xFF
            }
            val size = 2 * r + 1
            for (i in 0 until length) {
                // Writes the truncated mean, then slides the window one step: the pixel entering
                // at i+r+1 is added and the one leaving at i-r is dropped.
                dst[index(i)] = ((a / size) shl 24) or ((red / size) shl 16) or ((green / size) shl 8) or (blue / size)
                val add = src[index(i + r + 1)]
                val remove = src[index(i - r)]
                a += (add ushr 24) - (remove ushr 24)
                red += ((add shr 16) and 0xFF) - ((remove shr 16) and 0xFF)
                green += ((add shr 8) and 0xFF) - ((remove shr 8) and 0xFF)
                blue += (add and 0xFF) - (remove and 0xFF)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + radius).toByteArray(Charset.forName("UTF-8")))
    }

    override fun equals(other: Any?): Boolean = other is BlurEffect && other.radius == radius

    override fun hashCode(): Int = ID.hashCode() * 31 + radius

    companion object {
        private const val ID = "effects.BlurEffect"
        private const val SAMPLING = 4
    }
}
