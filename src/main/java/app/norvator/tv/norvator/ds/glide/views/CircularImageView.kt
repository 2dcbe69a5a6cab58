/*
 * A FrameLayout that inflates its own layout and later resizes an inner image view to suit the
 * image Glide delivers. The request listener passes the loaded drawable's intrinsic size to
 * fitToCircle, which scales the image so its diagonal equals the view's width and then shrinks it
 * further. Both listener callbacks return false, so Glide still puts the drawable on its target as
 * usual.
 */
package app.norvator.tv.norvator.ds.glide.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.DataSource
import kotlin.math.roundToInt
import app.resources2.AnimIds
import app.resources2.ViewIds

class CircularImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val glideRequestListener = object : RequestListener<Drawable> {

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            fitToCircle(resource.intrinsicWidth, resource.intrinsicHeight)
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            return false
        }
    }

    private var mainImage: AppCompatImageView? = null

    init {
        inflate(context, AnimIds.animIdB, this)
    }

    // Scales the image so that it fits inside the circle of the view's width
    private fun fitToCircle(imageWidth: Int, imageHeight: Int) {
        // Example: a view 300 wide and an image of 400x300 give a diagonal of 500 and a scale of
        // 0.6, so 0.75 of that yields 180x135.
        val scale = getInscribedRectangleDiameter().toFloat() / diagonal(imageWidth, imageHeight).toFloat()
        val factor = 0.75
        val newWidth = (imageWidth * scale * factor).roundToInt()
        val newHeight = (imageHeight * scale * factor).roundToInt()
        setImageSize(newWidth, newHeight)
    }

    private fun diagonal(dimension1: Int, dimension2: Int): Int {
        // toInt truncates, so the diagonal is rounded down, which can make the scale slightly
        // larger.
        return Math.sqrt(Math.pow(dimension1.toDouble(), 2.0) + Math.pow(dimension2.toDouble(), 2.0)).toInt()
    }

    private fun setImageSize(width: Int, height: Int) {
        // mainImage is null until onFinishInflate looks it up, and while it is null no size is
        // applied.
        mainImage?.run {
            // requestLayout only schedules a pass, so the width and height set just after are
            // still picked up when that layout runs.
            requestLayout()
            layoutParams?.run {
                this.width = width
            }
            layoutParams?.run {
                this.height = height
            }
        }
    }

    private fun getInscribedRectangleDiameter(): Int {
        return getWidth()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mainImage = findViewById(ViewIds.viewIdG)
    }

}
