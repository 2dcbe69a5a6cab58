/*
 * Loads images into ImageViews with Glide and places overlay views inside a ConstraintLayout.
 * loadImage is the central path: a blank URL loads only the fallback drawable, and any other URL
 * loads with that fallback as its thumbnail. applyScaleType sets each result's scale type only
 * when that result is ready, so the thumbnail and the final image can each use their own.
 * loadAssetLogo finds a logo URL inside a coroutine in the view's scope, picking one of three
 * sources, and then hands it to loadImage. applyOverlayPosition turns the two position enums into
 * constraint biases and, through setOverlayForeground, into a matching foreground drawable on a
 * second view.
 */
package app.ui.support

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.AssetOverlay
import app.norvator.tv.norvator.model.tvapi.AssetOverlayHorizontalPosition
import app.norvator.tv.norvator.model.tvapi.AssetOverlayVerticalPosition
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.VodAsset
import app.norvator.tv.norvator.model.tvapi.pickImageUrl
import app.norvator.tv.norvator.model.tvapi.sdkBasedQuality
import app.cache.AssetDataLoader
import app.extensions.createViewScope
import app.glide.GlideRequest
import app.res.colors.ColorRes2
import app.resources2.AppResources
import app.config.channelId
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.launch
import tv.norvator.norvator_components.FontDrawable
import tv.norvator.norvator_components.fontDrawable

/**
 * Builds the fallback drawable from a fixed code, then applies the colour and pixel size from app
 * resources.
 */
fun createFontDrawable(context: Context): FontDrawable = fontDrawable(context, "e96f") { configureFontDrawable(context, this) }

private fun configureFontDrawable(context: Context, fontDrawable: FontDrawable.Builder) {
    fontDrawable.setColor(ContextCompat.getColor(context, ColorRes2.fallbackIconColor))
    fontDrawable.setSizePx(context.resources.getDimensionPixelSize(AppResources.DimenIds.fallbackIconSize))
}

/**
 * Returns an unstarted request for the fallback drawable, so callers can use it directly with
 * into() or pass it as a thumbnail.
 */
fun ImageView.loadFallbackIntoView(scaleType: ImageView.ScaleType): RequestBuilder<Drawable> {
    return Glide.with(context)
        .load(createFontDrawable(context))
        .applyScaleType(scaleType)
}

/**
 * A null overlay, or one hidden on either axis, counts as not visible.
 */
fun AssetOverlay?.isVisible(): Boolean {
    return this != null
            && horizontalPosition != AssetOverlayHorizontalPosition.HIDDEN
            && verticalPosition != AssetOverlayVerticalPosition.HIDDEN
}

/**
 * The builder block runs after the defaults below, so it can override the memory-cache, disk-cache
 * and thumbnail settings.
 */
fun ImageView.loadImage(
    url: String?, diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.ALL, listener: RequestListener<Drawable>? = null,
    builder: RequestBuilder<Drawable>.() -> Unit = {},
) {
    // Null, empty and whitespace-only URLs all skip the network and show the fallback centred
    // without scaling up.
    if (url.isNullOrBlank()) {
        loadFallbackIntoView(
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        ).into(this)
    } else {
        // The memory cache is always skipped, so every call decodes again from the disk cache or
        // the network. The fallback appears as a thumbnail until the real image arrives.
        Glide.with(context).load(url)
            .skipMemoryCache(true)
            .diskCacheStrategy(diskCacheStrategy)
            .thumbnail(loadFallbackIntoView(
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            ))
            .apply(builder)
            .addListener(listener)
            .into(this)
    }
}

/**
 * Hides the logo first and shows it only when a URL is found, so an asset with no logo leaves the
 * view GONE.
 */
internal fun ImageView.loadAssetLogo(assetDataCollector: AssetDataLoader, asset: ShortAsset) {

    visibility = View.GONE
    // The lookup runs in a coroutine tied to this view, and the view is updated when it resumes.
    createViewScope().launch {
        // A VodAsset needs its owner loaded before the owner's image URL can be picked, so
        // ensureAssetOwner must run first.
        val imageUrl = if (asset is VodAsset) {
            assetDataCollector.ensureAssetOwner(asset)
            asset.assetOwner?.pickImageUrl()?.url
        } else {
            // When a channel id exists, only the cached channel's CHANNEL_LOGO images are used. If
            // that lookup finds nothing, the result is null and overlays are not tried.
            val channelId = asset.channelId()
            if (channelId != null) {
                ExApplication.component.provideBouquetRepository().findCachedChannel(channelId)?.images
                    ?.filter { it.type == AssetImageType.CHANNEL_LOGO }
                    ?.sdkBasedQuality()
                    ?.getUrl()
            } else {
                // Overlay URLs are used only for assets without a channel id.
                asset.overlays.firstOrNull()?.url
            }
        }
        if (imageUrl != null) {
            // FIT_CENTER is applied only to the final image, while the thumbnail keeps the
            // CENTER_INSIDE set inside loadImage.
            loadImage(imageUrl) {
                applyScaleType(ImageView.ScaleType.FIT_CENTER)
            }
            visibility = View.VISIBLE
        }
    }
}

/**
 * Adds a listener instead of setting the scale type at once, so each request in a thumbnail chain
 * applies its own scale type when it completes.
 */
fun <T> RequestBuilder<T>.applyScaleType(scaleType: ImageView.ScaleType): RequestBuilder<T> = addListener(object : RequestListener<T> {
    // Returning false lets Glide go on with its normal failure handling, such as showing an error
    // request.
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: T & Any, model: Any, target: Target<T>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        // Only targets backed by an ImageView have a scale type to set. Returning false still lets
        // Glide put the resource into the target.
        if (target is ImageViewTarget<*>) {
            target.view.scaleType = scaleType
        }
        return false
    }
})

/**
 * A null view does nothing.
 */
private fun setOverlayForeground(
    imageView: AppCompatImageView?,
    verticalPosition: AssetOverlayVerticalPosition,
    horizontalPosition: AssetOverlayHorizontalPosition,
    context: Context,
) {
    imageView?.let {
        // Covers the nine combinations of non-hidden positions. Any HIDDEN value matches no branch
        // and leaves the current foreground in place.
        when {
            horizontalPosition == AssetOverlayHorizontalPosition.LEFT && verticalPosition == AssetOverlayVerticalPosition.TOP ->
                imageView.foreground = ContextCompat.getDrawable(context, AppResources.DrawableIds.overlayTopLeft)

            horizontalPosition == AssetOverlayHorizontalPosition.RIGHT && verticalPosition == AssetOverlayVerticalPosition.TOP ->
                imageView.foreground = ContextCompat.getDrawable(context, AppResources.DrawableIds.overlayTopRight)

            horizontalPosition == AssetOverlayHorizontalPosition.MIDDLE && verticalPosition == AssetOverlayVerticalPosition.TOP ->
                imageView.foreground = ContextCompat.getDrawable(context, AppResources.DrawableIds.overlayTopMiddle)

            horizontalPosition == AssetOverlayHorizontalPosition.LEFT && verticalPosition == AssetOverlayVerticalPosition.MIDDLE ->
                imageView.foreground = ContextCompat.getDrawable(context, AppResources.DrawableIds.overlayMiddleLeft)

            horizontalPosition == AssetOverlayHorizontalPosition.MIDDLE && verticalPosition == AssetOverlayVerticalPosition.MIDDLE ->
                imageView.foreground = ContextCompat.getDrawable(context, AppResources.DrawableIds.overlayCenter)

            horizontalPosition == AssetOverlayHorizontalPosition.RIGHT && verticalPosition == AssetOverlayVerticalPosition.MIDDLE ->
                imageView.foreground = ContextCompat.getDrawable(context, AppResources.DrawableIds.overlayMiddleRight)

            horizontalPosition == AssetOverlayHorizontalPosition.LEFT && verticalPosition == AssetOverlayVerticalPosition.BOTTOM ->
                imageView.foreground = ContextCompat.getDrawable(context, AppResources.DrawableIds.overlayBottomLeft)

            horizontalPosition == AssetOverlayHorizontalPosition.MIDDLE && verticalPosition == AssetOverlayVerticalPosition.BOTTOM ->
                imageView.foreground = ContextCompat.getDrawable(context, AppResources.DrawableIds.overlayBottomMiddle)

            horizontalPosition == AssetOverlayHorizontalPosition.RIGHT && verticalPosition == AssetOverlayVerticalPosition.BOTTOM ->
                imageView.foreground = ContextCompat.getDrawable(context, AppResources.DrawableIds.overlayBottomRight)

        }
    }
}

/**
 * The view's layoutParams must be ConstraintLayout.LayoutParams, or the cast throws
 * ClassCastException.
 */
fun ImageView.applyOverlayPosition(
    horizontalPosition: AssetOverlayHorizontalPosition, verticalPosition: AssetOverlayVerticalPosition,
    overlayImageView: AppCompatImageView? = null,
) {
    (layoutParams as ConstraintLayout.LayoutParams).run {
        // Either axis being HIDDEN hides the view, but the biases below are still assigned.
        if (horizontalPosition == AssetOverlayHorizontalPosition.HIDDEN || verticalPosition == AssetOverlayVerticalPosition.HIDDEN) {
            visibility = View.GONE
        }

        // The bias places the view between its horizontal constraints: 0 is the start edge, 0.5 is
        // centred and 1 is the end edge.
        horizontalBias = when (horizontalPosition) {
            AssetOverlayHorizontalPosition.LEFT -> 0.0f
            AssetOverlayHorizontalPosition.MIDDLE -> 0.5f
            AssetOverlayHorizontalPosition.RIGHT -> 1.0f
            AssetOverlayHorizontalPosition.HIDDEN -> horizontalBias // Leave as is
        }

        verticalBias = when (verticalPosition) {
            AssetOverlayVerticalPosition.TOP -> 0.0f
            AssetOverlayVerticalPosition.MIDDLE -> 0.5f
            AssetOverlayVerticalPosition.BOTTOM -> 1.0f
            AssetOverlayVerticalPosition.HIDDEN -> verticalBias // Leave as is
        }
        // Uses the image view's context, because inside run the receiver is the layout params.
        setOverlayForeground(overlayImageView, verticalPosition, horizontalPosition, context = this@applyOverlayPosition.context)
        // Assigning the params back makes the view request a new layout, so the changed biases
        // take effect.
        layoutParams = this
    }
}

// Clears the error request of this request.
fun <T : Any> GlideRequest<T>.toErrorResult(): GlideRequest<T> = error(null as RequestBuilder<T>?)
