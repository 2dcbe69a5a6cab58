/*
 * Shrinks a bitmap to a fraction of the output width, keeping its aspect ratio. It centers the
 * result on a new output-sized ARGB_8888 bitmap whose uncovered area stays transparent. The disk
 * cache key mixes the constant ID with the percent, so different percents are cached separately.
 */
package app.glide

import android.graphics.Bitmap
import android.graphics.Canvas
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.MessageDigest

class PercentWidthTransformation(
    private val percentOfWidth: Float) : BitmapTransformation() {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // This value is truncated to one byte, so 0.8 and 0.85 both give 8.
        val bytePercent = (percentOfWidth * 10).toInt().toByte()
        // ID bytes followed by one byte for the percent
        messageDigest.update(
            ByteArray(ID_BYTES.size + 1).let {
                for ((i, b) in ID_BYTES.withIndex()) {
                    it[i] = b
                }
                it[ID_BYTES.size] = bytePercent
                it
            }
        )
        // The full percent follows as four bytes, so close values get distinct keys
        messageDigest.update(ByteBuffer.allocate(4).putFloat(percentOfWidth).array())
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val aspectRatio = toTransform.width.toFloat() / toTransform.height.toFloat()
        // Example: output 1000x600, percent 0.5, source 400x200 give ratio 2, width 500 and height
        // 250, drawn at (250, 175). A height above outHeight gives a negative top offset, which
        // crops the top and bottom.
        val newWidth = outWidth * percentOfWidth
        val newHeight = (newWidth / aspectRatio).toInt()
        val scaledOriginal = Bitmap.createScaledBitmap(
            toTransform,
            newWidth.toInt(),
            newHeight,
            true
        )
        // The result is a fresh bitmap, not one taken from pool.
        val imageToDraw = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(imageToDraw)
        canvas.drawBitmap(
            scaledOriginal,
            (outWidth - scaledOriginal.width) / 2f,
            (outHeight - scaledOriginal.height) / 2f,
            null
        )
        return imageToDraw
    }

    companion object {
        private const val ID = "app.acme.tv.acme.ds.glide.PercentWidthTransformation"
        private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    }
}
