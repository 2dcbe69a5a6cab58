/*
 * Paints a two-color linear gradient over a Glide-loaded bitmap in place, with the axis picked by
 * the orientation value. start and end are fractions of the bitmap's height or width that mark
 * where color blends into color2, and CLAMP fills the area beyond each end with that end's color.
 * One dithered paint is reused and gets a new shader on each transform call. The disk cache key
 * comes from toString, which holds the ID and every constructor value.
 */
package glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.charset.Charset
import java.security.MessageDigest

class LinearGradientTransformation(
    private val start: Float = 0f,
    private val end: Float = 1f,
    private val color: Int = 0x55000000,
    private val color2: Int = 0x00FFFFFF,
    private val type: Orientation = Orientation.HORIZONTAL
    ) : BitmapTransformation() {

    private val gradientPaint: Paint = Paint().apply {
        isDither = true
    }

    private fun drawHorizontalGradient(toTransform: Bitmap): Bitmap {
        val canvas = Canvas(toTransform)
        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()
        // HORIZONTAL runs top to bottom: the line sits at mid-width and goes from y = height*start
        // to y = height*end. For example, a 200-pixel-high bitmap with start 0.25 and end 0.75
        // blends between y=50 and y=150.
        gradientPaint.shader = LinearGradient(width / 2, height * start, width / 2, height * end, color,  color2,Shader.TileMode.CLAMP)

        canvas.drawRect(0f, 0f, width, height, gradientPaint)

        return toTransform
    }

    private fun drawVerticalGradient(toTransform: Bitmap): Bitmap {
        val canvas = Canvas(toTransform)
        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()
        // This is the same as the other method but along x, from width*start to width*end at
        // mid-height.
        gradientPaint.shader = LinearGradient(width * start, height / 2, width * end, height / 2, color,  color2,Shader.TileMode.CLAMP)

        canvas.drawRect(0f, 0f, width, height, gradientPaint)

        return toTransform
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(toString().toByteArray(Charset.forName("UTF-8")))
    }

    protected override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Any value other than HORIZONTAL, that is VERTICAL, takes the x-axis path.
        return if (type == Orientation.HORIZONTAL) {
            drawHorizontalGradient(toTransform)
        } else drawVerticalGradient(toTransform)
    }

    override fun equals(other: Any?): Boolean {
        return other is LinearGradientTransformation &&
            start.equals(other.start) && end.equals(other.end) &&
            color == other.color && color2 == other.color2 && type == other.type
    }

    override fun hashCode(): Int {
        var result = ID.hashCode()
        result = 31 * result + start.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + color
        result = 31 * result + color2
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "$ID(type=$type, color=$color, color2=$color2, darkenPaint=$gradientPaint, start=$start, end=$end)"
    }

    companion object {
        private const val ID = "app.norvator.tv.norvator.ds.glide.LinearGradientTransformation"
    }

    enum class Orientation {
        VERTICAL, HORIZONTAL
    }
}
