/*
 * Darkens a Glide-loaded bitmap in place by painting one colored rectangle over the whole image
 * with DARKEN blending, so each pixel keeps the darker of itself and the color. The paint is built
 * once from the color. The cache key, equals and hashCode all depend only on the ID string and the
 * color, so instances with the same color are treated as the same transformation.
 */
package glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.MessageDigest

class DarkenTransformation(private val color: Int = 0x55000000) : BitmapTransformation() {
    private val darkenPaint: Paint = Paint().apply {
        color = this@DarkenTransformation.color
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DARKEN)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // The color is written as four big-endian bytes after the ID, so transformations that
        // differ only in color get separate disk cache entries.
        messageDigest.update(ByteBuffer.allocate(4).putInt(color).array())
    }
    protected override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val canvas = Canvas(toTransform)

        canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), darkenPaint)

        return toTransform
    }

    override fun equals(other: Any?): Boolean {
        return other is DarkenTransformation && other.color == color
    }

    override fun hashCode(): Int {
        return 31 * ID.hashCode() + color
    }

    override fun toString(): String {
        return "DarkenTransformation(color=$color, darkenPaint=$darkenPaint)"
    }

    companion object {
        private const val ID = "app.norvator.tv.norvator.ds.glide.DarkenTransformation"
        private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    }
}
