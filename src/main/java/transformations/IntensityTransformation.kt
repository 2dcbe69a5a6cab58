/*
 * Darkens a bitmap for Glide by drawing translucent black over a copy, and keys Glide's caches on
 * the intensity so each level is stored and matched separately.
 */
package transformations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Lowers the image's intensity: black at [intensity] percent opacity is drawn over the bitmap
 * (40 darkens it by 40 %).
 */
class IntensityTransformation(private val intensity: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The result keeps the source's size, not outWidth/outHeight; a source with no config
        // falls back to ARGB_8888.
        val result = pool.get(toTransform.width, toTransform.height, toTransform.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(toTransform, 0f, 0f, null)
        // The percentage becomes alpha: 40 gives 40*255/100 = 102; 150 is clamped to 100, giving
        // opaque black.
        canvas.drawColor(Color.argb(intensity.coerceIn(0, 100) * 255 / 100, 0, 0, 0))
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("transformations.IntensityTransformation.$intensity".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is IntensityTransformation && other.intensity == intensity

    override fun hashCode(): Int = "transformations.IntensityTransformation".hashCode() * 31 + intensity
}
