/*
 * Binds one details-list row for an asset. It picks the title, description, subtitle, labels,
 * poster image and play or disabled state from the DetailsItem. It then builds an action list and
 * shows nothing, a single action button, or an info button that opens a menu of every action.
 * bindDetails drives the whole row: it first works out isMainAsset, isClickableTitle and
 * isDisabled, and those flags decide how poster clicks are routed, whether the play button shows
 * and whether a download action is added in bindActions. The download action's colour, icon and
 * progress drawable follow its DownloadState, and its click reports back through the callback to
 * toggle clickability of the action icon.
 */
package app.norvator.tv.norvator.tvapi.details.view

import accessibility.AccessibilityRole
import accessibility.setAccessibilityLabel
import app.details.actions.bindActionType
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.getImageArtworkBasedOnTypeOrNull
import app.norvator.tv.norvator.model.tvapi.isPvrOrEpgSeries
import app.norvator.tv.norvator.model.tvapi.urlForViewOrNull
import app.norvator.tv.norvator.model.utils.currentTvApiTime
import app.norvator.tv.norvator.tvapi.details.DetailsAdapter
import app.norvator.tv.norvator.tvapi.library.collection.bindAssetLabels
import app.config.AssetTextUtils
import app.config.canDownload
import app.config.isAvailableInTheFuture
import app.config.dealValidityText
import app.config.durationText
import app.config.isEpisode
import app.config.isFuture
import app.config.isPast
import app.config.seriesAssetId
import app.config.seriesTitle
import app.config.buildDisplayText
import core.R
import ui.debounce.setOnDebouncedClickListener
import app.deeplink.getBrandColor
import details.DetailsActionModel
import app.di2.PermissionChecker
import app.di2.Translator
import app.extensions.findAssetLabel
import app.config2.FeatureConfig
import app.glide.GlideEntry
import app.glide.ImageLoader
import app.glide.createCenterInsideRequest
import kotlinx.coroutines.runBlocking
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.list.RowData
import org.joda.time.DateTimeConstants
import org.joda.time.LocalDate
import app.ui.support.setProgressFromStop
import app.ui.support.formatTime
import app.ui.support.infoLine
import app.ui.support.inflateLayout
import app.ui.support.setTextOrHide
import glide.transform.DarkenTransformation
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.shouldShowDownloadProgressBar
import tv.norvator.norvator_components.FontImageView
import java.util.Locale
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Inflates view_details_collection in landscape and view_details otherwise, so every id looked up
 * below has to resolve in both layouts, or the non-null property initialisers fail when the holder
 * is built.
 */
class DetailsViewHolder(
    parent: ViewGroup,
    private val translator: Translator,
    private val locale: Locale,
    private val flavorConstants: FeatureConfig,
    private val isLandscape: Boolean,
    private val permissionManager: PermissionChecker,
    detailsActionModel: DetailsActionModel,
    callback: DetailsAdapter.Callback
) : BaseHolder<DiffItem<DetailsItem>, DetailsAdapter.Callback>(
    itemView =
        parent.inflateLayout(if (isLandscape) R.layout.view_details_collection else R.layout.view_details)
) {

    companion object {
        /**
         * Returns 9 columns in landscape and 7 in portrait; being in the companion, it can be
         * called without creating a holder.
         */
        fun spanCount(landscape: Boolean): Int = if (landscape) 9 else 7
    }
    private val poster: ImageView = itemView.findViewById(R.id.poster)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val subtitle: TextView = itemView.findViewById(R.id.subtitle)
    private val labelView: TextView = itemView.findViewById(R.id.labelView)
    /**
     * Resolved from res.R, while the other ids come from the imported core.R.
     */
    private val timeLabelView: TextView = itemView.findViewById(res.R.id.timeLabelView)
    private val description: TextView = itemView.findViewById(R.id.description)
    private val actionView: DetailsActionView = itemView.findViewById(R.id.action_view)
    private val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
    private val playButton: View = itemView.findViewById(R.id.play_btn)
    private val playIcon: FontImageView = itemView.findViewById(R.id.play_icon)
    private val available: TextView = itemView.findViewById(R.id.available)
    private val action: FontImageView = itemView.findViewById(R.id.action)
    /**
     * Tap target for whichever single action bindPrimaryAction binds: the download item, another
     * built action, or the info item that opens the menu.
     */
    private val tapActionContainer: View = itemView.findViewById(R.id.downloadButton)
    private val actionContainer: ConstraintLayout = itemView.findViewById(R.id.actionContainer)
    private val downloadProgressBar: ProgressBar = itemView.findViewById(R.id.downloadProgress)
    private val disableView: View = itemView.findViewById(R.id.disabledView)

    /**
     * Read at click time, not at bind time, so it reflects the adapter the holder is attached to
     * then; it is null when that adapter is not a RowData.
     */
    private val adapterKey: String?
        get() = (bindingAdapter as? RowData)?.playlist

    /**
     * Runs once per holder, before any bind, because bindActions relies on the initialised action
     * view to build its action items.
     */
    init {
        actionView.initialize(
            model = detailsActionModel,
            translator = translator,
            permissionManager = permissionManager,
            flavorConstants = flavorConstants,
            callback = callback
        )
    }

    /**
     * Payloads are ignored, so every bind, partial or full, rebinds the whole row.
     */
    override fun bind(itemData: DiffItem<DetailsItem>, callback: DetailsAdapter.Callback, payloads: List<Bundle>?) =
        bindDetails(itemData, callback)

    private fun bindDetails(itemData: DiffItem<DetailsItem>, callback: DetailsAdapter.Callback) {
        val shortAsset = itemData.data.shortAsset

        // Assets that are not a PastAsset count as past here. A non-PastAsset can therefore become
        // the main asset whenever its series asset id matches the main button's.
        val isPast = (shortAsset as? PastAsset)?.isPast ?: true
        // The row is the main asset when it shares its series asset id with the asset on the main
        // button; that row plays on poster tap instead of opening details.
        val isMainAsset = isPast &&
            itemData.data.assetOnMainButton.seriesAssetId() == shortAsset.seriesAssetId()
        // Only non-main assets that are available in the future or can be restarted get a tappable
        // title and description.
        val isClickableTitle =
            (shortAsset.isAvailableInTheFuture || AssetTextUtils.isRestartAvailable(shortAsset)) &&
                !isMainAsset
        // A var because, when the button icon is "ea18" and the asset label carries no disabled
        // flag, the provisioning check below replaces this value.
        var isDisabled = isMainAsset && shortAsset.findAssetLabel()?.isDisabled == true

        val displayTitle = getDisplayTitle(shortAsset, itemData.data.withShortDescription)
        val detailsDescription: CharSequence? = when {
            // An episode whose display title is just its raw title shows its raw description;
            // every other case uses buildDisplayText.
            shortAsset.isEpisode && displayTitle == shortAsset.title -> shortAsset.description
            else -> shortAsset.buildDisplayText(context)
        }

        title.text = displayTitle

        if (!(shortAsset.isFullAsset || itemData.data.withShortDescription)) {
            callback.onInfoClicked(shortAsset)
        }

        // Holders are recycled, so the else branch clears listeners and clickability explicitly;
        // without it a title listener from an earlier binding would stay active on a row that
        // should not react.
        if (isClickableTitle) {
            val titleViewList = arrayListOf(title, description)
            for (titleView in titleViewList)
                titleView.setOnClickListener {
                    onTitleClick(callback, shortAsset, it)
                }
        } else {
            title.setOnClickListener(null)
            description.setOnClickListener(null)
            title.isClickable = false
            description.isClickable = false
        }

        // In short-description mode the description view is hidden even when detailsDescription
        // has text.
        description.setTextOrHide(if (itemData.data.withShortDescription) null else detailsDescription)

        available.setTextOrHide(
            shortAsset.dealValidityText(itemData.data.rentModel?.offerIds)
        )

        // Only a future RaldaLio shows the translated info line; every other asset shows its
        // duration text.
        subtitle.text = when {
            shortAsset is RaldaLio && shortAsset.isFuture -> shortAsset.infoLine(translator)
            else -> shortAsset.durationText()
        }

        shortAsset.bindAssetLabels(labelView, timeLabelView, locale)

        val assetLabel = itemData.data.buttonModel?.posterDrawableIcon

        // Asset label ids win over the button model icon, and the past check comes last. Example:
        // label "free" on a past PastAsset gives "ea19"; label "free" on any other asset gives
        // "ea1b"; no matching label with button icon "x" gives "x".
        val posterIconCode = when {
            shortAsset.findAssetLabel()?.id == "getnow" -> "ea18"
            shortAsset.findAssetLabel()?.id == "signup" -> "ea18"
            shortAsset.findAssetLabel()?.id == "free" && shortAsset is PastAsset && shortAsset.isPast -> "ea19"
            shortAsset.findAssetLabel()?.id == "free" -> "ea1b"
            assetLabel != null -> assetLabel
            shortAsset is PastAsset && shortAsset.isPast -> "ea19"
            else -> "ea1b"
        }

        // A button icon without any asset label may still be disabled by provisioning
        if (assetLabel == "ea18") {
            // Provisioning decides only when the label gives no disabled flag, and only main
            // assets can be disabled by it. The check keys off assetLabel from the button model,
            // so a "getnow" asset label alone does not trigger it.
            if (shortAsset.findAssetLabel()?.isDisabled == null) {
                // isDownloadAllowed blocks this bind until checkProvisioned returns.
                isDisabled = isMainAsset && !isDownloadAllowed(callback)
            }
        }

        // Shows the disabled overlay and the play button mutually exclusively for the main asset;
        // non-main rows never show the play button.
        playIcon.applyIcon(posterIconCode)
        disableView.isVisible = isDisabled
        playButton.isVisible = isMainAsset && !isDisabled

        // Progress is shown only when a stop marker exists; setProgressFromStop still receives the
        // marker, null included.
        progressBar.isVisible = itemData.data.stopMarker != null
        progressBar.setProgressFromStop(itemData.data.stopMarker, shortAsset)

        // Artwork orientation matches the inflated layout; a missing artwork of that type yields
        // null, which is passed on to urlForViewOrNull.
        val assetImage = if (isLandscape)
            shortAsset.images.getImageArtworkBasedOnTypeOrNull(AssetImageType.LANDSCAPE)
        else
            shortAsset.images.getImageArtworkBasedOnTypeOrNull(AssetImageType.PORTRAIT)

        // Loads the poster with memory and disk caching and a darkening transform; if loading
        // fails, the error request renders with CENTER_INSIDE instead.
        ImageLoader.loadImage(assetImage.urlForViewOrNull(poster), GlideEntry.withView(itemView))
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(poster.createCenterInsideRequest(ImageView.ScaleType.CENTER_INSIDE))
            .transform(DarkenTransformation(0x33000000))
            .into(poster)

        // Used only as the poster's content description. A PVR or EPG series episode gets its
        // series label appended; other matching assets get an empty suffix, so a title "News"
        // becomes "News " with a trailing space.
        val fullTitle =
            if (shortAsset.title == shortAsset.seriesTitle() || shortAsset.isEpisode) {
                val episode = if (shortAsset.isPvrOrEpgSeries()) AssetTextUtils.seriesLabel(shortAsset) else ""
                "${shortAsset.title} $episode"
            } else {
                shortAsset.title
            }

        poster.apply {
            // The poster's enabled state mirrors isDisabled, and its clicks are debounced to avoid
            // repeated play or open calls.
            isEnabled = !isDisabled
            contentDescription = fullTitle
            setOnDebouncedClickListener {
                onPosterClick(isMainAsset, callback, shortAsset, this@DetailsViewHolder, isClickableTitle, it)
            }
        }

        bindActions(shortAsset, itemData, callback, isDisabled)
    }

    /**
     * Title and description taps open the asset through onItemSelected; the listener is attached
     * only when isClickableTitle is true.
     */
    private fun onTitleClick(callback: DetailsAdapter.Callback, shortAsset: ShortAsset, it: View) {
        callback.onItemSelected(shortAsset)
    }

    private fun onPosterClick(
        isMainAsset: Boolean,
        callback: DetailsAdapter.Callback,
        shortAsset: ShortAsset,
        detailsViewHolder: DetailsViewHolder,
        isClickableTitle: Boolean,
        it: View
    ) {
        // The main asset plays with the current adapter key; otherwise a clickable row opens the
        // item, and any other row ignores the tap.
        if (isMainAsset)
            callback.playAsset(shortAsset, true, detailsViewHolder.adapterKey)
        else if (isClickableTitle)
            callback.onItemSelected(shortAsset)

    }

    private fun bindActions(
        shortAsset: ShortAsset,
        itemData: DiffItem<DetailsItem>,
        callback: DetailsAdapter.Callback,
        isDisabled: Boolean
    ) {
        // showView = false asks only for the item list; the returned list is mutable so the
        // download item can be appended to it.
        val actions = actionView.buildActionItems(itemData.data.shortAsset, itemData.data, showView = false)

        for (action in actions) {
            // Every built action gets the shared iconSize dimension. The download item is added
            // after this loop, so its own size (sizeSmall or 14) is not overwritten.
            action.iconSize =
                context.resources.getDimension(tv.norvator.norvator_components.R.dimen.iconSize).toInt()
        }

        // Disabled rows never get a download action, so they show at most the actions the action
        // view built.
        if (!isDisabled)
            addDownloadAction(actions, shortAsset, itemData, callback)

        // The final count picks the layout. Zero hides the container, one binds that action
        // directly, and two or more show an info item that opens a menu. Example: one built action
        // plus the download item gives 2, so the menu is used.
        when {
            actions.isEmpty() -> {
                actionContainer.isVisible = false
            }

            actions.size == 1 -> {
                actionContainer.isVisible = true
                bindPrimaryAction(actions.first())
            }

            else -> {
                showMultipleActions(shortAsset, actions, callback)
            }
        }
    }

    /**
     * Short-description mode wins over every type check and prefers the series title. Otherwise a
     * VOD with a series id and episode above 0 gets the translated episode string (episode 3
     * passes "3"), other VODs their title, past assets a relative date, and anything else its
     * title.
     */
    private fun getDisplayTitle(shortAsset: ShortAsset, withShortDescription: Boolean): String? {
        if (withShortDescription) {
            return shortAsset.seriesTitle() ?: shortAsset.title
        }

        if (shortAsset is ShortVod && shortAsset.seriesId != null && shortAsset.seriesEpisode.let { it != null && it > 0 }) {
            val episodeNumber = shortAsset.seriesEpisode?.toString() ?: ""
            return translator.translateArgs("sg.ui.details.episode_number", episodeNumber)
        } else if (shortAsset is ShortVod)
            return shortAsset.title
        else if (shortAsset is PastAsset) {
            return formatPastDate(shortAsset)
        }
        return shortAsset.title
    }

    /**
     * Compares calendar dates built from currentTvApiTime and the start time. Yesterday, today and
     * tomorrow take the clock time; other past days get a weekday key with formatStartTime; any
     * remaining date uses the future key. The date checks come first, so an asset that started
     * earlier today still uses show_today.
     */
    private fun formatPastDate(shortAsset: PastAsset): String? {
        val today = LocalDate(currentTvApiTime)
        val assetDate = LocalDate(shortAsset.startTime)

        val time = formatTime(shortAsset.startTime, locale)

        val (key, argument) = when {
            today.minusDays(1) == assetDate -> "sg.ui.details.show_yesterday" to time
            today == assetDate -> "sg.ui.details.show_today" to time
            today.plusDays(1) == assetDate -> "sg.ui.details.show_tomorrow" to time

            shortAsset.startTime < currentTvApiTime -> {
                // Joda day-of-week runs from Monday = 1 to Sunday = 7, so the else branch covers
                // Sunday.
                val resKey = when (assetDate.dayOfWeek) {
                    DateTimeConstants.MONDAY -> "sg.ui.details.show_date_past_monday"
                    DateTimeConstants.TUESDAY -> "sg.ui.details.show_date_past_tuesday"
                    DateTimeConstants.WEDNESDAY -> "sg.ui.details.show_date_past_wednesday"
                    DateTimeConstants.THURSDAY -> "sg.ui.details.show_date_past_thursday"
                    DateTimeConstants.FRIDAY -> "sg.ui.details.show_date_past_friday"
                    DateTimeConstants.SATURDAY -> "sg.ui.details.show_date_past_saturday"
                    else -> "sg.ui.details.show_date_past_sunday"
                }
                resKey to AssetTextUtils.formatStartTime(shortAsset)
            }

            else -> "sg.ui.details.show_date_future" to AssetTextUtils.formatStartTime(shortAsset)
        }

        // Every key receives both the chosen argument and the clock time; for the three
        // relative-day keys both arguments are the same time string.
        return translator.translateArgs(key, argument, time)
    }

    /**
     * The tap on tapActionContainer runs the item's own onClick. The same method serves single
     * actions and the info item.
     */
    private fun bindPrimaryAction(actionType: DetailsActionView.ActionItem) {
        tapActionContainer.setAccessibilityLabel(actionType.label, AccessibilityRole.BUTTON)
        action.bindActionType(
            translator,
            flavorConstants,
            actionType,
            downloadProgressBar,
            disableClick = true
        )
        // Depends on title.text having been set earlier in bindDetails. Example: title "Episode 3"
        // with label "Download" gives "Episode 3 : Download".
        tapActionContainer.contentDescription = "${title.text} : ${actionType.label}"
        tapActionContainer.setOnClickListener {
            runAction(actionType, it)
        }
    }

    private fun runAction(actionType: DetailsActionView.ActionItem, buttonView: View) {
        actionType.onClick.invoke()
    }

    /**
     * Runs the suspending provisioning check with runBlocking, so the caller's thread waits until
     * it returns.
     */
    fun isDownloadAllowed(callback: DetailsAdapter.Callback): Boolean = runBlocking {
        callback.labelRepository.checkProvisioned()
    }
    private fun addDownloadAction(
        actionItems: ArrayList<DetailsActionView.ActionItem>,
        shortAsset: ShortAsset,
        itemData: DiffItem<DetailsItem>,
        callback: DetailsAdapter.Callback
    ) {
        // A download action is added only when permissionManager.shouldShowRationale() returns
        // true.
        if (permissionManager.shouldShowRationale()) {
            val buttonColor = context.getBrandColor()
            val downloadState = DownloadState.fromState(itemData.data.downloadState)
            val isDownloadable = shortAsset.canDownload(flavorConstants)
            // Colour order: state colour or white first; brand colour for completed or downloading
            // when a brand colour exists; paused colour last, so a paused download always uses the
            // paused colour and pause drawable.
            var iconColor = downloadState?.color ?: Color.WHITE

            val shouldColor = downloadState == DownloadState.COMPLETED ||
                downloadState == DownloadState.DOWNLOADING
            if (shouldColor && buttonColor != null) {
                iconColor = ContextCompat.getColor(context, buttonColor)
            }

            var pbDrawable = res.R.drawable.video_progress
            if (downloadState == DownloadState.PAUSED) {
                iconColor = ContextCompat.getColor(context, colors.R.color.downloadPausedButton)
                pbDrawable = res.R.drawable.pause_progress
            }

            downloadProgressBar.progressDrawable =
                AppCompatResources.getDrawable(context, pbDrawable)
            // ProgressBar ignores setting a value equal to its current one, so going through 0 and
            // back makes the new drawable show the existing level.
            val currentProgress = downloadProgressBar.progress
            downloadProgressBar.progress = 0
            downloadProgressBar.progress = currentProgress

            if (isDownloadable) {
                val icon = downloadState?.icon

                // A known state with an icon gets a DownloadItem sized from that state; otherwise
                // an OfflineDownloadItem is used, with the state colour or white and icon size 14.
                val actionItem: DetailsActionView.ActionItem? =
                    if (downloadState != null && icon != null) {
                        DetailsActionView.ActionItem.DownloadItem().apply {
                            iconSize = context.resources.getDimension(downloadState.sizeSmall).toInt()
                            this.icon = icon
                            this.color = iconColor
                        }
                    } else null

                (
                    actionItem
                        ?: DetailsActionView.ActionItem.OfflineDownloadItem()
                            .also {
                                it.color = downloadState?.color ?: Color.WHITE
                                it.iconSize = 14
                            }
                    ).apply {
                    // Applied to whichever item was chosen. The progress bar shows only when the
                    // state asks for it, and a missing download progress becomes 0.
                    onClick = { onDownloadClick(callback, downloadState, shortAsset, this@DetailsViewHolder) }
                    label = itemData.data.downloadLabel
                    iconWithProgressBar = downloadState?.shouldShowDownloadProgressBar() == true
                    progress = itemData.data.progressOfDownload ?: 0
                }.also { actionItems.add(it) }
            }
        }
    }

    /**
     * The callback hands back a boolean that sets whether the action icon is clickable, so clicks
     * can be turned off while the callback handles the state change.
     */
    private fun onDownloadClick(
        callback: DetailsAdapter.Callback,
        downloadState: DownloadState?,
        shortAsset: ShortAsset,
        context: DetailsViewHolder
    ) {
        callback.onDownloadStateClick(downloadState, shortAsset) {
            context.setActionClickable(it)
        }
    }

    private fun setActionClickable(isClickable: Boolean) {
        // Affects only the single-action icon view, not tapActionContainer, which keeps its click
        // listener.
        action.isClickable = isClickable
    }

    private fun showMultipleActions(
        shortAsset: ShortAsset,
        actions: List<DetailsActionView.ActionItem>,
        callback: DetailsAdapter.Callback
    ) {
        actionContainer.isVisible = true
        // The info item receives the same icon size as the built actions, and its click hands the
        // full list, download item included, to the menu.
        val actionItem = DetailsActionView.ActionItem.InfoItem().apply {
            iconSize = context.resources.getDimension(tv.norvator.norvator_components.R.dimen.iconSize).toInt()
            onClick = { openActionsMenu(callback, actions, shortAsset) }
        }
        bindPrimaryAction(actionItem)
    }

    private fun openActionsMenu(
        callback: DetailsAdapter.Callback,
        actions: List<DetailsActionView.ActionItem>,
        asset: ShortAsset
    ) {
        // The menu receives the actions exactly as built, so any change to the list after binding
        // does not reach it through this method.
        callback.showActions(actions, asset)
    }
}
