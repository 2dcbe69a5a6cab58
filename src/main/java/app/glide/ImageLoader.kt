/*
 * Builds a Glide drawable request for a possibly null URL with animation and transformations
 * turned off. When the URL contains "dynurl", the request also gets a signature that changes every
 * five minutes, so Glide's cache entry for that URL goes stale on a fixed schedule. loadImage is a
 * Java-static entry point that delegates to buildRequest.
 */
package app.glide

import android.graphics.drawable.Drawable
import com.bumptech.glide.signature.ObjectKey
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

/**
 * Load Image.
 * if the URL contains "dynurl" then add the dynamic signature to it
 * else load the image URL as is.
 */
class ImageLoader {

    companion object {

        @JvmStatic
        fun loadImage(imageUrl: String?, glideRequests: GlideRequests) : GlideRequest<Drawable> {
            return buildRequest(glideRequests, imageUrl)
        }

        fun buildRequest(
            glideRequests: GlideRequests,
            imageUrl: String?,
        ): GlideRequest<Drawable> {

            return glideRequests
                .load(imageUrl)
                .dontAnimate()
                .dontTransform()
                .applyDynamicSignature(imageUrl)
        }

        private fun GlideRequest<Drawable>.applyDynamicSignature(
            imageUrl: String?,
        ): GlideRequest<Drawable> {
            return if (imageUrl != null && imageUrl.contains("dynurl")) {
                // The key is the current five-minute bucket: 300000 ms per bucket, so a clock of
                // 899999 ms gives 2 and 900000 ms gives 3. Loads within the same bucket share a
                // cache key.
                signature(ObjectKey(System.currentTimeMillis() / TimeUnit.MINUTES.toMillis(5)))
            } else {
                this
            }
        }
    }
}
