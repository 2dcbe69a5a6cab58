/*
 * Fades a bitmap out toward its bottom edge for Glide. transform gets a mutable ARGB_8888 image at
 * the output size. It then paints a vertical linear gradient over that image with a DST_IN paint,
 * so each row keeps the image scaled by the gradient's alpha at that height. The cache key,
 * equality and hash all come from one constant ID, so every instance counts as the same
 * transformation.
 */
package app.glide

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.charset.Charset
import java.security.MessageDigest

class GradientMaskTransformation : BitmapTransformation() {

    /**
     * DST_IN keeps the destination pixels and multiplies them by the source alpha. The shader is
     * replaced on every transform call, so this paint is state shared between calls.
     */
    private val maskPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }
    private val gradientStartColor = -318767104
    private var gradientEndColor = 0

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val imageToDraw =
            if (toTransform.width == outWidth && toTransform.height == outHeight) {
                // Canvas needs a mutable bitmap, so an exact-size input is copied rather than
                // drawn on in place.
                toTransform.copy(Bitmap.Config.ARGB_8888, true)
            } else {
                Bitmap.createScaledBitmap(
                    toTransform,
                    outWidth,
                    outHeight,
                    true
                )
            }

        imageToDraw.setConfig(Bitmap.Config.ARGB_8888)

        // The gradient ends 4 px past the bottom edge. With height 100 it runs to y=104, so even
        // the last row stops short of the end color.
        maskPaint.shader = LinearGradient(
            0f,
            0f,
            0f,
            imageToDraw.height.toFloat() + 4,
            gradientStartColor,
            gradientEndColor,
            Shader.TileMode.CLAMP
        )

        val canvas = Canvas(imageToDraw)
        canvas.drawRect(
            RectF(
                0f,
                0f,
                imageToDraw.width.toFloat(),
                imageToDraw.height.toFloat()
            ), maskPaint
        )
        return imageToDraw
    }

    /**
     * Only the constant ID goes into the key, which matches equals and hashCode. Changing the ID
     * means earlier disk-cached results no longer match.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    override fun equals(other: Any?): Boolean {
        return other is GradientMaskTransformation
    }

    override fun hashCode(): Int {
        return ID.hashCode()
    }

    override fun toString(): String {
        return "GradientMaskTransformation(maskPaint=$maskPaint, gradientStartColor=$gradientStartColor, gradientEndColor=$gradientEndColor)"
    }

    companion object {
        private const val ID = "app.acme.tv.acme.ds.glide.GradientMaskTransformation"
        private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    }
}
