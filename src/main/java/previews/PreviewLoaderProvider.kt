/*
 * Implemented by the application context to build thumbnail loaders and report whether previews
 * are on.
 */
package previews

import android.widget.ImageView

interface PreviewLoaderProvider {
    fun createLoader(thumbnail: ImageView, callback: ThumbnailProvider, duration: () -> Long): ThumbnailLoader

    fun isPreviewEnabled(): Boolean
}
