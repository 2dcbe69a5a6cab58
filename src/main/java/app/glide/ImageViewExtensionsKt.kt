/*
 * Extension functions that start Glide loads into an ImageView, plus listeners that adjust the
 * view once a resource is ready. Most loaders share one shape: ImageLoader.loadImage builds the
 * request, the memory cache is skipped, a disk cache strategy is set, and the caller's builder
 * lambda edits the request. Only then does into(this) start it, so builder changes must happen
 * inside the lambda. Some loaders add an error request showing the drawable from
 * createFontDrawable; loadImageWithoutFallback and loadImageWithFade have none.
 */
package app.glide

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.FloatRange
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.support.applyScaleType
import app.ui.support.createFontDrawable
import app.ui.support.setMargins
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ImageViewTarget
import kotlin.math.roundToInt
import transformations.IntensityTransformation

fun <T> GlideRequest<T>.addScaleTypeListener(
    scaleType: ImageView.ScaleType,
    percent: Float = 0f,
): GlideRequest<T> {
    // Both callbacks return false, so Glide still runs its normal failure handling and still sets
    // the resource on the target; the listener only adds side effects.
    return this
        .addListener(object : RequestListener<T> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<T>,
                isFirstResource: Boolean
            ): Boolean = false

            override fun onResourceReady(
                resource: T & Any,
                model: Any,
                target: Target<T>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // Only ImageViewTarget targets are touched; any other target type is ignored.
                if (target is ImageViewTarget<*>) {
                    // Padding is applied after the scale type, using the view's size at the moment
                    // the resource is ready.
                    target.view.scaleType = scaleType
                    target.view.setPaddingPercent(percent)
                }
                return false
            }
        })
}

fun <T> GlideRequest<T>.addHeightRatioListener(
    @FloatRange(from = 0.0, to = 1.0) heightRatio: Float,
    topMarginView: View?,
): GlideRequest<T> {
    return this
        .addListener(object : RequestListener<T> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<T>,
                isFirstResource: Boolean
            ): Boolean = false

            override fun onResourceReady(
                resource: T & Any,
                model: Any,
                target: Target<T>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                if (target is ImageViewTarget<*>) {
                    with(target.view) {
                        // The margin comes from this image view's current height: ratio 0.25 and
                        // height 400 give a 100 px top margin on topMarginView. A null
                        // topMarginView makes this a no-op.
                        topMarginView?.setMargins(
                            top = (heightRatio * this.height).roundToInt()
                        )
                    }
                }
                return false
            }
        })
}

/**
 * Half of percent goes on each side, so the total padding per axis is percent of the size. For
 * example, width 200 and percent 0.1 give 10 px left and 10 px right. A view not yet laid out has
 * size 0 and gets no padding.
 */
fun ImageView.setPaddingPercent(percent: Float) {
    val x = (width * percent / 2).roundToInt()
    val y = (height * percent / 2).roundToInt()
    setPadding(x, y, x, y)
}

fun ImageView.createCenterInsideRequest(scaleType: ImageView.ScaleType): RequestBuilder<Drawable> {
    // This is the request used as the error fallback; it loads the font drawable with no
    // animation.
    return GlideEntry.withContext(context)
        .load(createFontDrawable(context))
        .dontAnimate()
        .applyScaleType(scaleType)
}

fun ImageView.loadImage(url: String) {
    // Transforms run in the listed order: CenterCrop first, then IntensityTransformation(40), then
    // the gradient fade last.
    fun GlideRequest<Drawable>.applyMaskTransforms(): GlideRequest<Drawable> {
        return applyTransforms(
            CenterCrop(),
            IntensityTransformation(40),
            GradientMaskTransformation()
        )
    }

    loadImageWithoutFallback(url) {
        it.applyMaskTransforms()
    }
}

fun ImageView.loadImageWithBuilder(
    url: String?,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.ALL,
    builder: (GlideRequest<Drawable>) -> Unit = {},
) {
    ImageLoader.loadImage(url, GlideEntry.withContext(context))
        .skipMemoryCache(true)
        .diskCacheStrategy(diskCacheStrategy)
        .error(createCenterInsideRequest(ImageView.ScaleType.CENTER_INSIDE)).let {
            builder(it)
            it.into(this)
        }
}

/**
 * Loads [imageUrl] with the disk cache strategy [imageFit]; [builder] then adds to the request
 * (scale type, transforms) before it starts.
 */
fun ImageView.loadImage(
    imageUrl: String?,
    imageFit: DiskCacheStrategy,
    builder: GlideRequest<Drawable>.() -> Unit = {},
) {
    // Adapts the receiver-style builder to the plain-parameter form that loadImageWithBuilder
    // takes.
    loadImageWithBuilder(imageUrl, imageFit) { it.builder() }
}

fun ImageView.loadImageOrHide(
    url: String?,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.ALL,
    builder: (GlideRequest<Drawable>) -> Unit = {},
) {
    // A null url hides the view and starts no load. Any other url loads and then makes the view
    // visible.
    if (url == null) {
        visibility = View.GONE
        return
    }
    loadImageWithBuilder(
        url = url,
        diskCacheStrategy = diskCacheStrategy,
        builder = builder,
    )
    visibility = View.VISIBLE
}

fun ImageView.loadThumbnail(
    url: String?,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.ALL,
    builder: (GlideRequest<Drawable>) -> Unit = {},
) {
    // Unlike loadImageWithBuilder, this shows the font drawable as a placeholder while loading, as
    // well as on error.
    ImageLoader.loadImage(url, GlideEntry.withContext(context))
        .skipMemoryCache(true)
        .placeholder(createFontDrawable(this.context))
        .diskCacheStrategy(diskCacheStrategy)
        .error(createCenterInsideRequest(ImageView.ScaleType.CENTER_INSIDE))
        .also {
            builder(it)
            it.into(this)
        }
}

fun ImageView.setScaledImageBytes(
    imageBytes: ByteArray,
    recommendedWidth: Int,
    recommendedHeight: Int
) {

    (this.layoutParams as ConstraintLayout.LayoutParams).let {
        // The view's layout params must be ConstraintLayout.LayoutParams or the cast throws.
        // Clearing dimensionRatio stops a ratio constraint from overriding the fixed height, and
        // reassigning layoutParams makes the view lay out again.
        it.height = recommendedHeight
        it.dimensionRatio = null
        this.layoutParams = it
    }

    // The bytes must hold an image BitmapFactory can decode. The image is then scaled, with
    // filtering off, to exactly the recommended size, ignoring its own aspect ratio.
    val decodedBitmap =
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    val scaledBitmap = Bitmap.createScaledBitmap(
        decodedBitmap,
        recommendedWidth,
        recommendedHeight,
        false
    )

    this.setImageBitmap(scaledBitmap)
}

fun ImageView.loadImageWithoutFallback(
    url: String?,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.ALL,
    builder: (GlideRequest<Drawable>) -> Unit = {},
) {
    // load(url) sets the model again on the request returned by ImageLoader. No error request is
    // added, so a failed load shows no fallback.
    ImageLoader.loadImage(url, GlideEntry.withContext(context))
        .load(url)
        .skipMemoryCache(true)
        .diskCacheStrategy(diskCacheStrategy)
        .let { builder(it); it }
        .into(this)
}

fun ImageView.loadImageWithFade(
    url: String?,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.ALL,
    builder: (GlideRequest<Drawable>) -> Unit = {},
) {
    // Same as loadImageWithoutFallback, plus a 700 ms cross-fade when the drawable arrives.
    ImageLoader.loadImage(url, GlideEntry.withContext(context))
        .load(url)
        .skipMemoryCache(true)
        .transition(DrawableTransitionOptions.withCrossFade(700))
        .diskCacheStrategy(diskCacheStrategy)
        .let { builder(it); it }
        .into(this)
}
