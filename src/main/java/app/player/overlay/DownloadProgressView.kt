/*
 * Shows a download's progress as a progress bar with an icon on top, both styled by DownloadState.
 * The layout is inflated and both child views are looked up once in init. After that,
 * showDownloadState can be called repeatedly to refresh the bar's drawable and level and the
 * icon's glyph and tint. Each call also makes both views visible.
 */
package app.player.overlay

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.deeplink.getBrandColor
import app.di3.LayoutIds
import app.di3.ViewIds
import app.res.colors.ColorRes2
import app.resources2.DrawableIds
import app.ui.support.inflateLayout
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.norvator_components.DimenRes
import tv.norvator.norvator_components.FontImageView

class DownloadProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    private var download_icon: FontImageView
    private var pb_loading: ProgressBar

    init {
        inflateLayout(LayoutIds.downloadProgressView, true)

        // Width and height both come from downloadProgressSize, so the view is square unless a
        // parent later replaces these layout params.
        val size = context.resources.getDimension(DimenRes.downloadProgressSize).toInt()
        layoutParams = LayoutParams(size, size)

        download_icon = findViewById(ViewIds.downloadIcon)
        pb_loading = findViewById(ViewIds.pbLoading)
    }

    /**
     * progressOfDownload is written straight into the bar, and ProgressBar clamps values outside
     * its min and max range.
     */
    fun showDownloadState(progressOfDownload: Int, state: DownloadState) {
        val colorId = context.getBrandColor()
        // DOWNLOADING and COMPLETED use the brand colour when getBrandColor returns one, otherwise
        // white. PAUSED always uses its own paused colour, and every other state falls back to
        // white.
        @ColorInt val iconTint = when(state) {
            DownloadState.DOWNLOADING -> colorId?.let { ContextCompat.getColor(context, it) } ?: Color.WHITE
            DownloadState.PAUSED -> ContextCompat.getColor(context, ColorRes2.downloadPausedButton)
            DownloadState.COMPLETED -> colorId?.let { ContextCompat.getColor(context, it) } ?: Color.WHITE
            else -> Color.WHITE
        }
        // Only PAUSED gets a separate drawable. The drawable is reassigned on every call, so
        // leaving PAUSED restores the normal download drawable.
        val progressDrawableRes = when (state) {
            DownloadState.PAUSED -> DrawableIds.pausedProgress
            else -> DrawableIds.downloadProgress
        }

        pb_loading.progressDrawable = AppCompatResources.getDrawable(context, progressDrawableRes)
        pb_loading.progress = progressOfDownload

        // The icon size is reapplied on each call before applyIcon draws the state's own icon with
        // the chosen tint.
        download_icon.iconSize = download_icon.context.resources.getDimension(DimenRes.downloadIconSize).toInt()
        download_icon.applyIcon(state.icon, iconColor = iconTint)

        pb_loading.isVisible = true
        download_icon.isVisible = true
    }
}
