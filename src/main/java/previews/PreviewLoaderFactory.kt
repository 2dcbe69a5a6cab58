/*
 * Gets thumbnail loaders and the preview flag from the application context, which must itself
 * implement PreviewLoaderProvider.
 */
package previews

import android.content.Context
import android.widget.ImageView

object PreviewLoaderFactory {
    fun createLoader(applicationContext: Context, thumbnail: ImageView, callback: ThumbnailProvider, duration: () -> Long): ThumbnailLoader {
        if (applicationContext is PreviewLoaderProvider) {
            return applicationContext.createLoader(thumbnail, callback, duration)
        } else {
            throw IllegalStateException("Provide the application context which implements PreviewLoaderProvider")
        }
    }

    fun isPreviewEnabled(applicationContext: Context): Boolean {
        // This casts without a check, so a context lacking PreviewLoaderProvider throws
        // ClassCastException here, not the IllegalStateException that createLoader raises.
        return (applicationContext as PreviewLoaderProvider).isPreviewEnabled()
    }
}
