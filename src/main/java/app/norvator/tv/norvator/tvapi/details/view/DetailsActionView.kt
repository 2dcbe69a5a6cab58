/*
 * Renders the row of action buttons on a details screen and builds a matching list of ActionItem
 * objects for the caller. initialize must run first, because it supplies the permission checker,
 * labels model, translator, feature config and callback that the visibility, list and click logic
 * read. buildActionItems dispatches on the asset type to the EPG, PVR or VOD helpers. Each helper
 * configures one or more of the seven bound TextViews and, where permitted, appends an ActionItem.
 * The download button is configured afterwards for every asset, but it only ever changes its view
 * and never enters the returned list. Clicks go to DetailsAdapter.Callback, and showcase tips are
 * registered when the host context is a TvApiDetailsActivity.
 */
package app.norvator.tv.norvator.tvapi.details.view

import accessibility.AccessibilityRole
import accessibility.setAccessibilityLabel
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import app.config.AssetTextUtils
import app.config.isFuture
import app.config.isFutureOrLive
import app.config.isPast
import app.config.isReminderAvailable
import app.config2.FeatureConfig
import app.deeplink.getBrandColor
import app.deeplink.resolveTintColor
import app.di2.PermissionChecker
import app.di2.Translator
import app.di3.LayoutIds
import app.di3.ViewIds
import app.member.icons.ShowcaseTips
import app.player.overlay.DownloadProgressView
import app.res.colors.ColorRes2
import app.resources2.AppResources
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.norvator.tv.norvator.tvapi.details.DetailsAdapter
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import app.ui.support.inflateLayout
import app.ui.support.setTopDrawable
import details.DetailsActionModel
import java.io.Serializable
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.shouldShowDownloadProgressBar
import tv.norvator.norvator_components.DimenRes
import tv.norvator.norvator_components.fontDrawable

/**
 * Horizontal LinearLayout whose children come from the details_action layout; the whole view hides
 * itself in buildActionItems when no child ends up visible.
 */
class DetailsActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    /**
     * Each of these is looked up once in bindViews and may stay null if the inflated layout lacks
     * that id; every use goes through a null check.
     */
    private var reminder_item: TextView? = null
    private var remove_item: TextView? = null
    private var bookmark_item: TextView? = null
    private var recordings_item: TextView? = null
    private var download_item: TextView? = null
    private var trailer_item: TextView? = null
    private var remove_recordings_item: TextView? = null

    /**
     * All dependencies are null until initialize runs. While permissionManager is null,
     * setActionVisible hides every button and addIfPermitted adds nothing.
     */
    private var translator: Translator? = null
    private var flavorConstants: FeatureConfig? = null
    private var permissionManager: PermissionChecker? = null
    private var model: DetailsActionModel? = null
    private var callback: DetailsAdapter.Callback? = null

    /**
     * Set from [initialize]; enables the bookmark action for EPG and VOD items.
     */
    private var fromTitleView = false


    init {
        inflateLayout(LayoutIds.details_action, true)
        orientation = HORIZONTAL
        val horPadding = context.resources.getDimensionPixelSize(DimenRes.paddingHorizontal)
        val vertPadding = context.resources.getDimensionPixelSize(DimenRes.paddingVertical)
        // Bottom padding is zero; only the top and the sides are padded.
        setPadding(horPadding, vertPadding, horPadding, 0)
        bindViews()

        gravity = Gravity.CENTER_HORIZONTAL
        // A divider drawable is placed between children only, not before the first or after the
        // last.
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerDrawable = ContextCompat.getDrawable(context, AppResources.action_divider)

        // model is still null at this point, so the label is null and the click runs the empty
        // default lambda until addPvrActions rebinds this view.
        remove_item?.let { view ->
            val item = ActionItem.RemoveItem().apply {
                label = model?.removeLabel
            }

            bindAction(view, item)
        }
    }

    /**
     * Draws the item's icon code as a circular top drawable sized by iconSizeDp, tints it only
     * when item.color is set, and routes clicks to item.onClick. Later calls replace both the
     * drawable and the listener, so the last binding wins.
     */
    private fun bindAction(view: TextView, item: ActionItem) {
        view.setTopDrawable(fontDrawable(view.context, item.icon) {
            item.color?.let { this.setColor(it) }
            this.setSizeDp(iconSizeDp)
            setCircleBackground(true)
            this.setCircleBackgroundColor(
                    ContextCompat.getColor(view.context, ColorRes2.action_button_background))
        })
        view.setOnClickListener { item.onClick() }
    }

    /**
     * Program actions: a reminder unless the program has a non-blank onDemandId, a bookmark only
     * for non-series programs opened from the title view that are not live smart-channel streams,
     * then the recording buttons. It finishes by starting the showcase.
     */
    private fun addEpgActions(items: ArrayList<ActionItem>, epg: RaldaLio, detailsItem: DetailsItem) {
        // Reminders, not for smart channels
        if (!isSmartChannel(epg)) {
            addReminderAction(items, epg, detailsItem)
        }

        // Bookmarks
        if (!epg.hasSeries && fromTitleView && !isLiveSmartChannel(epg)) {
            addBookmarkAction(items, epg, detailsItem)
        }

        // Recordings
        addRecordingActions(items, epg, detailsItem)

        refreshActivityState()
    }

    /**
     * Bookmark only for a non-series ShortVod from the title view; the trailer button appears only
     * when the asset has a trailer that does not already autoplay.
     */
    private fun addVodActions(items: ArrayList<ActionItem>, detailsItem: DetailsItem) {
        val asset = detailsItem.shortAsset

        // Bookmarks
        if (asset is ShortVod && !asset.hasSeries && fromTitleView) {
            addBookmarkAction(items, asset, detailsItem)
        }

        // Trailer
        if (AssetTextUtils.isTrailer(asset)) {
            // The showcase is refreshed only when the trailer button is added, so a VOD without a
            // trailer action does not start it here.
            if (!detailsItem.isAutoPlayTrailer) {
                addTrailerAction(items, asset)
                refreshActivityState()
            }
        }
    }

    /**
     * The label, icon and tint all follow detailsItem.hasBookmark, so the same button switches
     * between its two states on each rebuild. A click opens the asset info rather than toggling
     * the bookmark directly.
     */
    private fun addBookmarkAction(items: ArrayList<ActionItem>, asset: ShortAsset, detailsItem: DetailsItem) {
        val label = model?.getBookmarkLabel(detailsItem.hasBookmark)

        val item = ActionItem.BookmarkItem().apply {
            icon = if (detailsItem.hasBookmark) "e96c" else "e96b"
            color = context.resolveTintColor(detailsItem.hasBookmark)
            onClick = { callback?.openAssetInfo(asset) }
            this.label = label
        }
        // The list entry depends only on the permission check, while the view below is shown only
        // if it exists and the same check passes.
        addIfPermitted(items, item)

        if (bookmark_item != null) {
            bookmark_item!!.text = label
            setActionVisible(bookmark_item!!, true)
            bindAction(bookmark_item!!, item)
            // The tip is registered only when both translator and flavorConstants were supplied
            // and the view lives in a TvApiDetailsActivity.
            if (translator != null && flavorConstants != null) {
                (bookmark_item!!.context as? TvApiDetailsActivity)?.let {
                    ShowcaseTips.addTipToShowcase("bookmark",
                            translator!!, flavorConstants!!, bookmark_item!!, it.getShowcaseController())
                }
            }
        }
    }

    /**
     * Configures only download_item and adds nothing to the action list. Unavailable downloads
     * hide the button. Otherwise the icon is either a rendered progress indicator or a font icon
     * chosen by the current DownloadState.
     */
    private fun addDownloadAction(asset: ShortAsset, detailsItem: DetailsItem) {
        val downloadState = DownloadState.fromState(detailsItem.downloadState)

        // Offline
        if (!detailsItem.isDownloadAvailable) {
            download_item?.let { setActionVisible(it, false) }
        } else {
            // Clickability is re-enabled on each rebuild, undoing any earlier disable made through
            // the click callback below.
            download_item?.isClickable = true

            // When the state calls for a progress bar, a DownloadProgressView is laid out
            // off-screen at iconSizePx and its drawing is turned into a bitmap drawable. A null
            // progress counts as 0.
            val drawable: Drawable = if (downloadState != null && downloadState.shouldShowDownloadProgressBar()) {
                val iconSizePx = (context.resources.getDimension(DimenRes.iconSize)).toInt()

                DownloadProgressView(context).apply {
                    showDownloadState(detailsItem.progressOfDownload ?: 0, downloadState)
                    isDrawingCacheEnabled = true
                    measure(iconSizePx, iconSizePx)
                    layout(0, 0, iconSizePx, iconSizePx)
                    buildDrawingCache()
                }.let {
                    // drawToBitmap renders at twice the laid-out size and this scales it back
                    // down; for iconSizePx 48 a 96x96 bitmap is scaled to 48x48.
                    BitmapDrawable(context.resources, Bitmap.createScaledBitmap(it.drawToBitmap(), iconSizePx, iconSizePx, true))
                }
            } else {
                // A null state falls back to the default download icon code. Only COMPLETED gets
                // the brand tint, and only when getBrandColor returns a value.
                fontDrawable(context, (downloadState?.icon ?: "e9a1")) {
                    if (downloadState == DownloadState.COMPLETED) {
                        context.getBrandColor()?.let { colorRes ->
                            this.setColor(ContextCompat.getColor(context, colorRes))
                        }
                    }
                    this.setSizeDp(iconSizeDp)
                    this.setCircleBackground(true)
                    this.setCircleBackgroundColor(ContextCompat.getColor(context, ColorRes2.action_button_background))
                }
            }

            download_item?.let {
                setActionVisible(it, true)
                it.setTopDrawable(drawable)
                // Local helper handed to the callback so the click handler can enable or disable
                // this button while a download request is handled.
                fun setViewClickable(boolean: Boolean) {
                    it.isClickable = boolean
                }

                // The DownloadState captured at build time is passed on, so a click reports the
                // state as of the last rebuild.
                it.setOnClickListener { _ ->
                    callback?.onDownloadStateClick(downloadState, asset) { setViewClickable(it) }
                }

                if (translator != null && flavorConstants != null) {
                    (it.context as? TvApiDetailsActivity)?.let { activity ->
                        ShowcaseTips.addTipToShowcase("download", translator!!, flavorConstants!!, it, activity.getShowcaseController())
                    }
                }
            }
        }
    }

    /**
     * Sets up the record and remove-recording buttons from the episode, or from the short asset
     * when there is no episode, and always hides remove_item. The record button's list entry is
     * added only when its view ended up visible.
     */
    private fun addRecordingActions(items: ArrayList<ActionItem>, asset: ShortAsset, detailsItem: DetailsItem) {
        val pastAsset = (detailsItem.episode ?: detailsItem.shortAsset) as? PastAsset
        val isPastAsset = pastAsset?.isPast == true
        // This local flag is true when a PastAsset exists and is not in the future; it does not
        // call isFutureOrLive().
        val isFutureOrLive = pastAsset?.let { !it.isFuture } == true

        recordings_item?.let {
            val recordLabel: String? = getRecordingLabelText(detailsItem, isPastAsset)
            it.text = recordLabel
            // A null rentModel counts as not rented, so the record button stays hidden.
            val shouldShowRecord = detailsItem.shouldShowRecordingIcon &&
                    (detailsItem.rentModel?.isRented ?: false)
            setActionVisible(it, shouldShowRecord)
            val recordings = ActionItem.RecordingsItem()
            val recordingsVisible = it.visibility == View.VISIBLE
            val recordIcon = getRecordingIconName(detailsItem, isPastAsset)

            // Tinted as active when isRecordingRemovable holds, for example for a series recording
            // or for a single recording of a future or live program.
            val recordColor = it.context.resolveTintColor(isRecordingRemovable(detailsItem))
            bindAction(
                it,
                configureRecordAction(
                    items, recordings, recordingsVisible, recordIcon,
                    recordColor, recordLabel
                ) {
                    // For a recorded series the whole series asset is sent; otherwise the asset
                    // passed in is sent, which is the program or the PVR.
                    callback?.onDownloadRequested(if (detailsItem.isSeriesRecorded) detailsItem.shortAsset else asset)
                }
            )

            if (translator != null && flavorConstants != null) {
                (it.context as? TvApiDetailsActivity)?.let { activity ->
                    ShowcaseTips
                        .addTipToShowcase("recordings", translator!!, flavorConstants!!, it, activity.getShowcaseController())
                }
            }
        }

        // The remove-recordings button uses the label from detailsItem directly, not from the
        // model, and is shown only for assets that are not in the future.
        remove_recordings_item?.let {
            it.text = detailsItem.removeRecordingLabel
            // A missing PastAsset makes this false, so the button stays hidden for other asset
            // types.
            val shouldShowPastRecord = detailsItem.shouldShowRemoveRecordingsButton && isFutureOrLive
            setActionVisible(it, shouldShowPastRecord)
            val shouldShowRemoveRecordings = ActionItem.RemoveRecordingsItem()
            val recordingsVisible = it.visibility == View.VISIBLE
            val removeRecordingIcon = getRemoveRecordingsIcon()

            val recordColor = it.context.resolveTintColor(false)
            bindAction(
                it,
                configureRecordAction(
                    items, shouldShowRemoveRecordings, recordingsVisible, removeRecordingIcon,
                    recordColor, detailsItem.removeRecordingLabel
                ) {
                    callback?.onEpisodeSelected(detailsItem.shortAsset)
                }
            )

            if (translator != null && flavorConstants != null) {
                (it.context as? TvApiDetailsActivity)?.let { activity ->
                    ShowcaseTips
                        .addTipToShowcase("recordings", translator!!, flavorConstants!!, it, activity.getShowcaseController())
                }
            }
        }

        // remove_item belongs to the single-PVR path in addPvrActions, so this path always hides
        // it.
        remove_item?.let {
            setActionVisible(it, false)
        }
    }

    /**
     * The label, icon and tint follow detailsItem.hasReminder. The list entry and the view both
     * depend on isReminderAvailable, and the view additionally needs the permission check.
     */
    private fun addReminderAction(items: ArrayList<ActionItem>, epg: RaldaLio, detailsItem: DetailsItem) {
        val label = model?.getReminderLabel(detailsItem.hasReminder)

        val item = ActionItem.ReminderItem().apply {
            icon = if (detailsItem.hasReminder) "e972" else "e932"
            color = context.resolveTintColor(detailsItem.hasReminder)
            onClick = { callback?.onPlayAsset(epg) }
            this.label = label
        }

        if (epg.isReminderAvailable()) {
            addIfPermitted(items, item)
        }

        reminder_item?.let {
            it.text = label
            setActionVisible(it, epg.isReminderAvailable())
            bindAction(it, item)
            if (translator != null && flavorConstants != null) {
                (it.context as? TvApiDetailsActivity)?.let { activity ->
                    ShowcaseTips
                        .addTipToShowcase("reminder", translator!!, flavorConstants!!, it, activity.getShowcaseController())
                }
            }
        }
    }

    /**
     * The trailer item keeps the icon code from TrailerItem and is always tinted with the inactive
     * colour.
     */
    private fun addTrailerAction(items: ArrayList<ActionItem>, asset: ShortAsset) {
        val item = ActionItem.TrailerItem().apply {
            color = context.resolveTintColor(false)
            onClick = { callback?.onTrailerClicked(asset) }
            label = model?.trailerLabel
        }
        addIfPermitted(items, item)

        trailer_item?.let {
            setActionVisible(it, true)
            bindAction(it, item)
        }
    }

    /**
     * Fills the static labels and their accessibility text once at initialize. The add helpers
     * later overwrite the bookmark, recording and reminder texts with state-dependent labels, but
     * those writes do not update the accessibility label.
     */
    private fun setupTranslations(model: DetailsActionModel) {
        bookmark_item?.let { setTranslatedText(it, model.bookmarkLabel) }
        recordings_item?.let { setTranslatedText(it, model.recordLabel) }
        reminder_item?.let { setTranslatedText(it, model.reminderLabel) }
        trailer_item?.let { setTranslatedText(it, model.trailerLabel) }
        remove_item?.let { setTranslatedText(it, model.removeLabel) }
        download_item?.let { setTranslatedText(it, model.downloadLabel) }
    }

    /**
     * The accessibility label is set with the BUTTON role so screen readers announce the text view
     * as a button.
     */
    private fun setTranslatedText(textView: TextView, text: String?) {
        textView.text = text
        textView.setAccessibilityLabel(text, AccessibilityRole.BUTTON)
    }


    /**
     * Adds the item to the list only when the permission manager allows it.
     */
    private fun addIfPermitted(items: ArrayList<ActionItem>, item: ActionItem) {
        // A null permissionManager compares as not true, so nothing is added before initialize.
        if (permissionManager?.shouldShowRationale() == true) {
            items.add(item)
        }
    }

    /**
     * Shows the view only when both the requested visibility and the permission check are true;
     * every other case sets GONE, which frees the space the view used in the row.
     */
    private fun setActionVisible(textView: TextView, visible: Boolean) {
        val showAsPermissions = if (visible) permissionManager?.shouldShowRationale() == true else false
        textView.visibility = if (showAsPermissions) View.VISIBLE else View.GONE
    }

    /**
     * series already recorded
     * or single record if epg is still live
     */
    private fun isRecordingRemovable(d: DetailsItem): Boolean {
        // Prefers the episode over the short asset; anything that is not a PastAsset counts as not
        // future or live.
        val pastAsset = (d.episode ?: d.shortAsset) as? PastAsset
        val isFutureOrLive = pastAsset?.isFutureOrLive() == true
        return d.isSeriesRecorded || (d.isSingleRecorded && isFutureOrLive)
    }

    /**
     * Starts the showcase only when the host is a TvApiDetailsActivity and its controller is not
     * already open, so repeated rebuilds do not restart it.
     */
    private fun refreshActivityState() {
        val dActivity = context as? TvApiDetailsActivity
        if (dActivity != null && !dActivity.getShowcaseController().isOpened) {
            dActivity.getShowcaseController().start()
        }
    }

    private fun getRemoveRecordingsIcon(): String {
        return "e918"
    }

    /**
     * The private constructor limits subclasses to the nested classes below. Each subclass fixes a
     * default icon code and tip type, and the mutable fields are then overwritten by the add
     * helpers before binding.
     */
    abstract class ActionItem private constructor(
        var icon: String,
        val tipType: String? = null,
        var color: Int? = null,
        var iconSize: Int? = null,
        var iconWithProgressBar: Boolean = false,
        var progress: Int? = null,
        var label: String? = null,
        var onClick: () -> Unit = {}
    ) : Serializable {
        // DownloadItem, OfflineDownloadItem and InfoItem are not built by any code in this class.
        class DownloadItem : ActionItem("e9a1", tipType = "download")
        class OfflineDownloadItem : ActionItem("e9a1", tipType = "download")
        class BookmarkItem : ActionItem("e96b", tipType = "bookmark")
        class RemoveItem : ActionItem("e918", tipType = "recordings")
        class RemoveRecordingsItem : ActionItem("e918", tipType = "recordings")
        class RecordingsItem : ActionItem("e914", tipType = "recordings")
        class ReminderItem : ActionItem("e932", tipType = "reminder")
        class InfoItem : ActionItem("e91c")
        class TrailerItem : ActionItem("e969")
    }

    /**
     * Converts the iconSize dimension from pixels to dp and truncates; 96 px at density 2.0 gives
     * 48 dp.
     */
    private val iconSizeDp: Int
        get() = (context.resources.getDimension(DimenRes.iconSize) / context.resources.displayMetrics.density).toInt()

    /**
     * Draws the view onto a canvas scaled by 2, producing a bitmap twice the view's laid-out width
     * and height. The view must already be laid out, otherwise the width is 0.
     */
    private fun View.drawToBitmap(): Bitmap {
        // ARGB_8888 keeps transparency, so the circle's corners stay clear when used as a
        // drawable.
        val b = Bitmap.createBitmap(width * 2, height * 2, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        c.scale(2f, 2f)
        draw(c)

        return b
    }

    /**
     * Checked in order: a series recording wins over a single one, and a single recording of a
     * past program gets the remove icon code.
     */
    private fun getRecordingIconName(detailsItem: DetailsItem, isPastAsset: Boolean): String = when {
        detailsItem.isSeriesRecorded -> "e915"
        detailsItem.isSingleRecorded && isPastAsset -> "e918"
        else -> "e914"
    }

    /**
     * Follows the same order as getRecordingIconName so the label and icon agree. A null model
     * yields an empty string rather than null for the single-recording cases.
     */
    private fun getRecordingLabelText(detailsItem: DetailsItem, isPastAsset: Boolean): String? = when {
        detailsItem.isSeriesRecorded -> detailsItem.recordingLabel
        detailsItem.isSingleRecorded && isPastAsset -> model?.removeLabel ?: ""
        detailsItem.isSingleRecorded -> model?.recordAddedLabel ?: ""
        else -> detailsItem.recordingLabel
    }

    /**
     * Mutates the passed item in place and returns it so it can be bound directly. The item is
     * listed only when its view is visible, and addIfPermitted applies the permission check again.
     */
    private fun configureRecordAction(
        items: ArrayList<ActionItem>,
        item: ActionItem,
        itemVisible: Boolean,
        recordIcon: String,
        recordColor: Int,
        recordLabel: String?,
        onRecordItemClick: () -> Unit
    ): ActionItem {
        item.apply {
            icon = recordIcon
            color = recordColor
            onClick = onRecordItemClick
            label = recordLabel
        }
        if (itemVisible) {
            addIfPermitted(items, item)
        }
        return item
    }

    /**
     * Must run before anything touches the item views; it is called from init straight after
     * inflation.
     */
    private fun bindViews() {
        remove_item = findViewById(ViewIds.remove_item)
        bookmark_item = findViewById(ViewIds.bookmark_item)
        recordings_item = findViewById(ViewIds.recordings_item)
        reminder_item = findViewById(ViewIds.reminder_item)
        trailer_item = findViewById(ViewIds.trailer_item)
        download_item = findViewById(ViewIds.download_item)
        remove_recordings_item = findViewById(ViewIds.remove_recordings_item)
    }

    /**
     * True only for a program that has a non-blank onDemandId and is a live stream.
     */
    private fun isLiveSmartChannel(epg: RaldaLio): Boolean = isSmartChannel(epg) && epg.isLiveStream()

    /**
     * Whitespace-only ids count as absent because of isNotBlank.
     */
    private fun isSmartChannel(epg: RaldaLio): Boolean {
        val onDemandId = epg.onDemandId
        return onDemandId != null && onDemandId.isNotBlank()
    }

    /**
     * Uses the episode when present, so a series with a selected episode gets that episode's
     * actions.
     */
    fun getActionItems(detailsItem: DetailsItem, showView: Boolean = true): ArrayList<ActionItem> {
        val asset = detailsItem.episode ?: detailsItem.shortAsset

        return buildActionItems(asset, detailsItem, showView)
    }

    /**
     * Builds a fresh list on each call while mutating the bound views as a side effect, so the
     * view state reflects the most recent call.
     */
    fun buildActionItems(asset: ShortAsset, detailsItem: DetailsItem, showView: Boolean): ArrayList<ActionItem> {
        val items = arrayListOf<ActionItem>()

        // A channel uses its current program only when now is a RaldaLio; any other asset type
        // adds no type-specific actions.
        when (asset) {
            is ShortChannel -> (asset.now as? RaldaLio)?.let { addEpgActions(items, it, detailsItem) }
            is RaldaLio -> addEpgActions(items, asset, detailsItem)
            is ShortPvr -> addPvrActions(items, asset, detailsItem)
            is ShortVod, is ShortSeriesVod -> addVodActions(items, detailsItem)
            else -> Unit
        }
        // Bookmark for series with an episode, except PVR assets, and only from the title view.
        if (detailsItem.isSeriesWithEpisode() && asset.type != AssetType.PVR && fromTitleView) {
            addBookmarkAction(items, asset, detailsItem)
        }
        addDownloadAction(asset, detailsItem)

        // The row is shown only if showView is true and at least one direct child is visible after
        // all helpers ran; for example, if every button was hidden by the permission check, the
        // row becomes GONE.
        val isVisible = children.any { it.visibility == View.VISIBLE } && showView
        visibility = if (isVisible) View.VISIBLE else View.GONE

        return items
    }

    /**
     * A series with an episode gets the recording buttons. A recorded single PVR gets only the
     * remove button, and the recording and reminder buttons are hidden. An unrecorded single PVR
     * changes no buttons here.
     */
    private fun addPvrActions(items: ArrayList<ActionItem>, pvr: ShortPvr, detailsItem: DetailsItem) {
        if (detailsItem.isSeriesWithEpisode()) {
            addRecordingActions(items, pvr, detailsItem)
        } else {
            // single
            if (detailsItem.isRecorded) {
                // Rebinds remove_item with a real label and a click that calls recordPvr,
                // replacing the empty binding set during init.
                val item = ActionItem.RemoveItem().apply {
                    label = model?.removeLabel
                    onClick = { callback?.recordPvr(pvr) }
                }
                addIfPermitted(items, item)

                remove_item?.let {
                    setActionVisible(it, true)
                    bindAction(it, item)
                }

                // Drops any recording or reminder entries from the list and hides their views, so
                // a single recording shows only the remove action.
                items.removeIf { it is ActionItem.RecordingsItem || it is ActionItem.RemoveRecordingsItem || it is ActionItem.ReminderItem }
                recordings_item?.let { setActionVisible(it, false) }
                remove_recordings_item?.let { setActionVisible(it, false) }
                reminder_item?.let { setActionVisible(it, false) }
            }
        }
        refreshActivityState()
    }

    /**
     * Stores the dependencies and applies the labels. It must run before getActionItems or
     * buildActionItems, which read all of these fields.
     */
    fun initialize(
        model: DetailsActionModel,
        translator: Translator,
        permissionManager: PermissionChecker,
        flavorConstants: FeatureConfig,
        callback: DetailsAdapter.Callback,
        fromTitleView: Boolean = false
    ): DetailsActionView {
        this.permissionManager = permissionManager
        this.translator = translator
        this.flavorConstants = flavorConstants
        this.callback = callback
        this.model = model
        this.fromTitleView = fromTitleView

        setupTranslations(model)

        // Returns the view itself so setup can be chained with a build call.
        return this
    }
}
