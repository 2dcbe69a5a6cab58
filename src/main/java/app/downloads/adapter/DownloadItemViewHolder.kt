/*
 * Binds one row of the downloads list: title, poster, subtitle, action icon, play button and
 * progress bar. Each is chosen from the download state, the screen mode, the selection flag and
 * whether series grouping is on. A series item shown without grouping (isSeriesItemWithArrow)
 * loses its play button and progress bar and takes the arrow icon and series image. Taps and long
 * presses go to the ItemActionListener. A single animator field drives every selectView fade, and
 * longClickStarted links the long-press fade-in to the fade-out on release.
 */
package app.downloads.adapter

import accessibility.AccessibilityRole
import accessibility.setAccessibilityLabel
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import app.R
import app.deeplink.getBrandColor
import app.di2.Translator
import app.glide.setScaledImageBytes
import app.res.colors.ColorRes2
import app.resources2.DrawableIds
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.ui.images.ImageWidthCalculator
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.list.ImageConfig
import app.ui.support.applyRowListBackground
import app.ui.support.disableInteraction
import app.ui.support.fadeInWithCallback
import app.ui.support.fadeOutWithCallback
import app.ui.support.inflateLayout
import com.google.android.material.imageview.ShapeableImageView
import download.helpers.describeDownload
import tv.norvator.download_to_go.exoplayer.model.AssetData2
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload
import tv.norvator.download_to_go.exoplayer.model.displayTitle
import tv.norvator.download_to_go.exoplayer.model.shouldShowDownloadProgressBar
import tv.norvator.download_to_go.exoplayer.model.shouldShowPlayButton
import tv.norvator.norvator_components.DimenRes
import tv.norvator.norvator_components.FontImageView

/**
 * isTablet is only read when deciding whether the action view is shown.
 */
class DownloadItemViewHolder(
    private val parent: ViewGroup,
    private val translator: Translator,
    private val isSeriesGroupingEnabled: Boolean,
    private val isTablet: Boolean,
) : BaseHolder<DiffItem<DownloadItemViewHolder.DownloadHolderData>, DownloadsAdapter.ItemActionListener>(parent.inflateLayout(R.layout.item_download)) {

    /**
     * Durations passed to the fade helpers: a tap in EDIT mode fades in with FADE_IN_DURATION and
     * out with FADE_IN_OUT_DURATION, while a long press uses LONG_CLICK_FADE_DURATION for both
     * directions.
     */
    companion object {
        private const val FADE_IN_DURATION = 700L
        private const val FADE_IN_OUT_DURATION = 300L
        private const val LONG_CLICK_FADE_DURATION = 500L
    }

    /**
     * The current selectView fade; each place that starts a fade cancels this one first.
     */
    private var animator: ObjectAnimator? = null
    /**
     * Set by a long click and cleared only from the fade-out callback after release; while true,
     * ACTION_UP and ACTION_CANCEL are consumed.
     */
    private var longClickStarted = false

    private val title: TextView = itemView.findViewById(R.id.title)
    private val poster: ShapeableImageView = itemView.findViewById(R.id.poster)
    private val subtitle: TextView = itemView.findViewById(R.id.subtitle)
    private val action: View = itemView.findViewById(R.id.action)
    private val actionIcon: FontImageView = itemView.findViewById(R.id.action_icon)
    private val tapActionContainer: View = itemView.findViewById(R.id.tap_action_container)
    private val playButton: View = itemView.findViewById(R.id.play_button)
    private val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
    private val selectView: View = itemView.findViewById(R.id.select_view)

    /**
     * Listeners are reassigned on every bind because the holder is recycled and each lambda
     * captures this bind's item, mode and selected values.
     */
    override fun bind(itemData: DiffItem<DownloadHolderData>, callback: DownloadsAdapter.ItemActionListener, payloads: List<Bundle>?) {
        // ---- get holder properties ---- //
        val data = itemData.data
        val item = data.item
        val mode = data.mode
        val selected = data.selected
        val progressState = data.progressState
        val download = item.downloadStream.download
        val assetData = download.assetDaoData

        // Example: isSeries true with grouping off gives true; with grouping on, or for a single
        // title, it is false.
        val isSeriesItemWithArrow = item.isSeries && !isSeriesGroupingEnabled
        // ---- set onClick listeners ---- //
        itemView.setOnClickListener { handleItemClick(item, mode, selected, callback) }
        // Returning true on release after a long press keeps the view's own touch handling from
        // seeing the ACTION_UP, so no click follows the long press; all other events return false
        // and pass through.
        itemView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    if (longClickStarted) {
                        animator?.cancel()
                        animator = selectView.fadeOutWithCallback(LONG_CLICK_FADE_DURATION) {
                            longClickStarted = false
                        }
                        true
                    } else false
                }
                else -> false
            }
        }
        // The long-press result is handleItemLongClick's true, which consumes the press.
        itemView.setOnLongClickListener {
            longClickStarted = true
            animator?.cancel()
            animator = selectView.fadeInWithCallback(LONG_CLICK_FADE_DURATION)
            handleItemLongClick(item, mode, selected, callback)
        }
        // ---- set play button ---- //
        playButton.isVisible = !isSeriesItemWithArrow && download.state.shouldShowPlayButton()
        // ---- set title ---- //
        val displayedTitle = assetData.displayTitle(isSeriesGroupingEnabled)
        title.text = displayedTitle
        itemView.setAccessibilityLabel(
            text = displayedTitle,
            role = AccessibilityRole.BUTTON
        )
        // ---- set poster image ---- //
        bindPoster(isSeriesItemWithArrow, assetData)
        // ---- set metadata ---- //
        subtitle.text = getSubtitleText(item, progressState)
        // ---- set action container ---- //
        bindActions(isSeriesItemWithArrow, download, assetData, item, callback, mode, selected)
        // ---- set progress bar ---- //
        val shouldProgressBarBeVisible = download.state.shouldShowDownloadProgressBar() && !isSeriesItemWithArrow && mode != ComponentFragment.ScreenMode.EDIT
        // Hidden in EDIT mode and on arrow rows even while a download is running.
        progressBar.isVisible = shouldProgressBarBeVisible
        // The parent's background follows the bar's visibility, and resource 0 removes it; nothing
        // happens if the parent is not a View.
        progressBar.parent.let {
            if (it is View) {
                if (progressBar.isVisible) {
                    it.background = ContextCompat.getDrawable(context, DrawableIds.download_progress_background)
                } else {
                    it.setBackgroundResource(0)
                }
            }
        }
        // Paused downloads get their own drawable.
        val progressDrawable = if (download.state == DownloadState.PAUSED) {
            DrawableIds.download_progress_paused
        } else {
            DrawableIds.download_progress
        }
        AppCompatResources.getDrawable(context, progressDrawable).let {
            progressBar.progressDrawable = it
        }
        // A null progressState leaves whatever progress the bar already holds.
        progressState?.let {
            progressBar.progress = it
        }
        // Setting the same progress value again would not redraw the bar, so dropping to 0 first
        // forces it to repaint with the drawable swapped in above.
        progressBar.progress.let {
            // This hack is needed in order to update the progress of the progress-bar
            progressBar.progress = 0
            progressBar.progress = it
        }
        // ---- set item and selection background ---- //
        data.positionInList?.let { (row, rows) ->
            itemView.applyRowListBackground(poster, enableRowList = !data.isGrid, row to rows)
        }
    }

    private fun bindActions(
        isSeriesItemWithArrow: Boolean,
        download: OfflineDownload,
        assetData: AssetData2,
        item: DownloadsAdapterItem,
        callback: DownloadsAdapter.ItemActionListener,
        mode: ComponentFragment.ScreenMode,
        selected: Boolean
    ) {
        // Hidden only for an arrow row on a tablet outside EDIT mode. For example, arrow true,
        // tablet true and NORMAL gives false, and every other combination shows it.
        action.isVisible = !isSeriesItemWithArrow || !isTablet || mode == ComponentFragment.ScreenMode.EDIT
        actionIcon.iconSize = getActionIconSize(isSeriesItemWithArrow, download, mode)
        val actionIconText = getActionIconText(isSeriesItemWithArrow, item, mode, selected)
        val isDownloadInProgress = download.state.shouldShowDownloadProgressBar() && !isSeriesItemWithArrow
        // Null when no brand color is set, and each branch below then uses its own fallback.
        val primaryActionIconColor = context.getBrandColor()?.let { ContextCompat.getColor(context, it) }
        // The first matching branch wins. EDIT mode shows brand or red when selected and white
        // otherwise. A state with its own color takes the brand color over it. An in-progress
        // paused download uses the paused color and other in-progress downloads use white.
        // Anything else gets the chevron color. Example: a running, non-paused download whose
        // state color is null gives white.
        val actionIconColor = when {
            mode == ComponentFragment.ScreenMode.EDIT -> (if (selected) primaryActionIconColor ?: Color.RED else Color.WHITE)
            download.state.color != null && !isSeriesItemWithArrow -> primaryActionIconColor ?: download.state.color
            isDownloadInProgress && download.state == DownloadState.PAUSED -> ContextCompat.getColor(context, ColorRes2.downloadPausedButton)
            isDownloadInProgress -> Color.WHITE
            else -> ResourcesCompat.getColor(parent.resources, ColorRes2.list_chevron_color, null)
        }
        actionIcon.applyIcon(
            iconCode = actionIconText,
            iconColor = actionIconColor
        )
        // On arrow rows and in EDIT mode this area acts like a tap on the whole row; otherwise it
        // reports a title click with the grouping-aware title.
        tapActionContainer.setOnClickListener {
            if (isSeriesItemWithArrow || mode == ComponentFragment.ScreenMode.EDIT) {
                handleItemClick(item, mode, selected, callback)
            } else {
                callback.onTitleClick(assetData.displayTitle(isSeriesGroupingEnabled), item.downloadStream)
            }
        }
        // Runs only when the action view is visible.
        if (action.isVisible) {
            action.disableInteraction()
            actionIcon.disableInteraction()
        }
    }

    /**
     * In NORMAL mode a long press reports a state change; in any other mode it toggles selection.
     * Both receive the current selected flag and the grouping setting.
     */
    private fun handleItemLongClick(item: DownloadsAdapterItem, mode: ComponentFragment.ScreenMode, selected: Boolean, callback: DownloadsAdapter.ItemActionListener): Boolean {
        if (mode == ComponentFragment.ScreenMode.NORMAL) {
            callback.onDownloadStateChanged(item.downloadStream, selected, isSeriesGroupingEnabled)
        } else {
            callback.onDownloadToggled(item.downloadStream, selected, isSeriesGroupingEnabled)
        }
        return true
    }

    /**
     * Any mode other than NORMAL flashes the selection overlay and then toggles. Unlike a long
     * press, this path leaves longClickStarted unset.
     */
    private fun handleItemClick(item: DownloadsAdapterItem, mode: ComponentFragment.ScreenMode, selected: Boolean, callback: DownloadsAdapter.ItemActionListener) {
        if (mode == ComponentFragment.ScreenMode.NORMAL) {
            callback.onItemClick(item, isSeriesGroupingEnabled)
        } else {
            startSelectAnimation()
            callback.onDownloadToggled(item.downloadStream, selected, isSeriesGroupingEnabled)
        }
    }

    /**
     * Arrow rows prefer the series image and fall back to the asset image. The foreground is
     * cleared so a recycled view does not keep an earlier overlay.
     */
    private fun bindPoster(isSeriesItemWithArrow: Boolean, assetData: AssetData2) {
        val posterBytes = if (isSeriesItemWithArrow) {
            assetData.seriesImage ?: assetData.image
        } else {
            assetData.image
        }
        poster.foreground = null
        poster.setScaledImageBytes(posterBytes, getAdapterColumns(), getPosterSize())
    }

    /**
     * Checked in order: a Wi-Fi-only error wins first. Arrow rows then show the episode count,
     * plural when above 1 and singular when exactly 1, so 3 gives "3 " plus the plural
     * translation. A count of 0 falls through. Progress text needs both a progress-bar state and a
     * known value; otherwise describeDownload supplies the text.
     */
    private fun getSubtitleText(item: DownloadsAdapterItem, progressOfDownload: Int?) = when {
        item.downloadStream.download.state == DownloadState.WIFI_ONLY_ERROR -> translator.translateArgs("sg.ui.download.cellular.disabled")
        !isSeriesGroupingEnabled && item.isSeries && item.episodeCount > 1 -> "${item.episodeCount} ${translator.translateArgs("sg.ui.episodes")}"
        !isSeriesGroupingEnabled && item.isSeries && item.episodeCount > 0 -> "${item.episodeCount} ${translator.translateArgs("sg.ui.episode")}"
        item.downloadStream.download.state.shouldShowDownloadProgressBar() && progressOfDownload != null -> {
            translator.translateArgs("sg.ui.download.status", progressOfDownload)
        }
        else -> item.downloadStream.download.describeDownload(translator)
    }

    /**
     * Width comes from the parent, the adapter's image type and its column setting.
     */
    private fun getPosterSize() = ImageWidthCalculator.calculate(parent, getImageType(), getAdapterColumns())

    /**
     * Priority is EDIT, then arrow, then the state's small size while a download is in progress,
     * then the state's regular size. The dimension's fractional pixels are dropped by toInt.
     */
    private fun getActionIconSize(isSeriesItemWithArrow: Boolean, download: OfflineDownload, mode: ComponentFragment.ScreenMode): Int {
        val iconSize = if (mode == ComponentFragment.ScreenMode.EDIT) {
            DimenRes.editIconSize
        } else if (isSeriesItemWithArrow) {
            DimenRes.arrowIconSize
        } else if (download.state.shouldShowDownloadProgressBar()) {
            download.state.sizeSmall
        } else {
            download.state.size
        }
        return parent.resources.getDimension(iconSize).toInt()
    }

    /**
     * Fixed icon codes cover EDIT selected, EDIT unselected, arrow rows and completed downloads;
     * any other state supplies its own icon.
     */
    private fun getActionIconText(isSeriesItemWithArrow: Boolean, item: DownloadsAdapterItem, mode: ComponentFragment.ScreenMode, selected: Boolean) = when {
        mode == ComponentFragment.ScreenMode.EDIT && selected -> "e9cf"
        mode == ComponentFragment.ScreenMode.EDIT && !selected -> "e9d2"
        isSeriesItemWithArrow -> "e978"
        item.downloadStream.download.state == DownloadState.COMPLETED -> "e919"
        else -> item.downloadStream.download.state.icon
    }

    /**
     * Gives 0 when the bound adapter is not an ImageConfig or has no recommended width.
     */
    private fun getAdapterColumns() = (bindingAdapter as? ImageConfig)?.recommendedWidth ?: 0

    /**
     * Fades in, and when that finishes, replaces itself with a fade-out, so a tap produces one
     * brief flash.
     */
    private fun startSelectAnimation() {
        animator?.cancel()
        animator = selectView.fadeInWithCallback(FADE_IN_DURATION) {
            animator?.cancel()
            animator = selectView.fadeOutWithCallback(FADE_IN_OUT_DURATION)
        }
    }

    /**
     * Falls back to LANDSCAPE when the adapter is not an ImageConfig or has no image type.
     */
    private fun getImageType() = (bindingAdapter as? ImageConfig)?.imageType ?: AdapterImageType.LANDSCAPE

    /**
     * positionInList holds (row, rows) for the background styling. It and isGrid are var, so they
     * can change after the object is built.
     */
    data class DownloadHolderData(
        val item: DownloadsAdapterItem,
        val mode: ComponentFragment.ScreenMode,
        val selected: Boolean,
        val progressState: Int?,
        var positionInList: Pair<Int, Int>?,
        var isGrid: Boolean = false
    )

}
