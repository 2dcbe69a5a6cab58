/*
 * Extends ThumbnailProvider with play-when-ready control, ready callbacks and loading progress.
 */
package app.player.thumbnail

import previews.ThumbnailProvider

interface ThumbnailPlayer : ThumbnailProvider {
    fun setPlayWhenReady2(playWhenReady: Boolean)

    fun addReadyCallback(callback: () -> Unit)

    fun setLoadingProgress(newProgress: Int)
}
