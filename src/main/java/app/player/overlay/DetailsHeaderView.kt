/*
 * A ConstraintLayout header for a details screen that fills its views from a DetailsItem and can
 * autoplay a trailer over the poster. Construction inflates the layout, finds the views, sets up
 * the action row and starts four collectors on callback.labelRepository's player flows. Each bind
 * fills the title, meta line, description, poster, buttons and progress, then schedules the
 * trailer. A scroll listener is registered only once a poster is set, and it pauses or resumes the
 * trailer as it leaves or enters the screen. A second path runs inflate, then onBind and
 * playTrailer, and drives playerTrailerManager's player through nested collector classes that call
 * back into this view.
 */
package app.player.overlay

import android.content.Context
import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerView
import app.cache.AssetDataLoader
import app.config.RatioIds
import app.config.age
import app.config.episode
import app.config.isEpisodeOrMovie
import app.config.appendIcons
import app.config.appendPgIcon
import app.config.audioDescriptionTag
import app.config.audioQualityTag
import app.config.durationText
import app.config.highlightDescription
import app.config.isPartOfVODSeries
import app.config.isTVOD
import app.config.trailer
import app.config.sdhSubtitleTag
import app.config.seasonNumber
import app.config.seriesTitle
import app.config.toTrailer
import app.config.trailerAge
import app.config.validityText
import app.config.videoQualityTag
import app.config2.FeatureConfig
import app.credits.formatRoleCredits
import app.deeplink.createPlayerIntent
import app.deeplink.getBrandColor
import app.deeplink.getFont
import app.deeplink.resolveBooleanAttr
import details.DetailsActionModel
import app.di2.PermissionChecker
import app.di2.Translator
import app.di3.ColorIds
import app.di3.DrawableIds
import app.di3.LayoutIds
import app.di3.StyleIds
import app.di3.ViewIds
import app.extensions.createViewScope
import app.extensions.findAssetLabel
import app.member.icons.DisplayUtils
import app.player.bitrate.getSafeDuration
import app.player.bitrate.getSafePosition
import app.res.colors.ColorRes2
import app.resources2.AttrIds
import app.resources2.DimenIds
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.vod.ButtonModel
import app.norvator.tv.norvator.model.vod.RentModel
import app.norvator.tv.norvator.tvapi.details.DetailsAdapter
import app.norvator.tv.norvator.tvapi.details.DetailsViewModel
import app.norvator.tv.norvator.tvapi.details.view.DetailsActionView
import app.ui.support.crossFade
import app.ui.support.durationMillis
import app.ui.support.findGenres
import app.ui.support.inflateLayout
import app.ui.support.loadImage
import app.ui.support.reportVisiblePercentage
import app.ui.support.setMargins
import app.ui.support.setMatchWidthWrapHeight
import app.ui.support.setProgressFromStop
import app.ui.support.setTextAppearanceRes
import app.ui.support.setTextOrHide
import app.ui.support.yearText
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import tv.norvator.norvator_components.DimenRes
import tv.norvator.norvator_components.FontDrawable
import tv.norvator.norvator_components.FontImageView
import ui.debounce.setOnDebouncedClickListener
import java.util.concurrent.TimeUnit
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.core.view.doOnLayout
import androidx.media3.common.PlaybackException
import androidx.media3.ui.AspectRatioFrameLayout
import app.norvator.tv.norvator.model.tvapi.AssetImageSize
import app.norvator.tv.norvator.model.tvapi.getIconAndPickQuality
import app.ui.support.createFontDrawable
import app.glide.GlideEntry
import app.glide.ImageLoader
import app.glide.loadImageOrHide
import app.glide.addScaleTypeListener
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.livetv.resolveAssetImageUrl
import theme.R
import glide.transform.LinearGradientTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop

/**
 * Header of the details screen. Binds title, metadata line, buttons, progress, credits and poster,
 * and plays a trailer in place of the poster using callback.labelRepository's player.
 *
 * Also a header holder showing title, overlay image and a trailer played through
 * playerTrailerManager's player. inflate must run before onBind, playTrailer or any collector,
 * since fragmentCallback is lateinit.
 */
@UnstableApi
class DetailsHeaderView @JvmOverloads constructor(
    private val playerTrailerManager: PlayerTrailerManager,
    private val translator: Translator,
    private val callback: DetailsAdapter.Callback,
    private var assetDataCollector: AssetDataLoader,
    permissionManager: PermissionChecker,
    flavorConstants: FeatureConfig,
    detailsActionModel: DetailsActionModel,
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private var title: TextView? = null
    private var titleImageView: ImageView? = null
    private var posterContainer: ImageView? = null
    private var blurredBackground: AppCompatImageView? = null
    private var description: AppCompatTextView? = null

    private var mainButtonLayout: ConstraintLayout? = null
    private var mainButton: MaterialButton? = null
    private var mainButtonSubtitle: TextView? = null
    private var moreButton: MaterialButton? = null
    private var subButtonLayout: ConstraintLayout? = null
    private var subButton: MaterialButton? = null
    private var subButtonSubtitle: TextView? = null

    private var ownerIcon: ImageView? = null
    private var editorialPhrase: TextView? = null
    private var availability: TextView? = null
    /**
     * Set by setupTrailerPlayer and cleared whenever a new trailer start begins. resumeTrailer
     * needs both this and lastMediaUrl to be non-null so it can rebuild the same media source
     * after a playback error.
     */
    private var lastTrailerAsset: ShortAsset? = null
    private var lastMediaUrl: MediaUrl? = null

    private var trailerPlayerView: ConstraintLayout? = null
    private var trailerIconsContainer: ConstraintLayout? = null
    private var trailerMuteButton: FontImageView? = null
    private var trailerPlayPauseButton: FontImageView? = null
    /**
     * False until resumeTrailer starts a retry, and set back to false by resetTrailer. While it is
     * true, the playbackState collector drives the loading indicator, and a further playback error
     * returns to the poster instead of retrying.
     */
    private var trailerException = false

    private var actionView: DetailsActionView? = null
    private var detailsTitleContainer: ConstraintLayout? = null
    private var startGuideline: Guideline? = null
    private var endGuideline: Guideline? = null
    private var buttonsContainerGuideline: Guideline? = null
    private var creditsContainer: LinearLayout? = null
    private var progressbarIndicator: LinearLayout? = null
    private var progressbar: ProgressBar? = null
    private var progressbarText: TextView? = null

    /**
     * Holds either the delayed trailer start from maybeStartTrailer or a retry launched by the
     * error collector. It is cancelled when trailerMediaUrl emits a value, or when an asset
     * without a trailer is bound while the job is still running.
     */
    private var cancellableJobIfWentToPlayerActivity: Job? = null
    /**
     * True only after setPosterAndBackground has added the scroll listener. bind clears it, and
     * onAttachedToWindow re-registers the listener only while it is set.
     */
    private var scrollListenerRegistered = false
    /**
     * Cached on the first applyTrailerMargins call, so later binds do not stack the index onto a
     * margin that was already shifted.
     */
    private var trailerIconsBaseTopMargin: Int? = null
    /**
     * Title size in pixels, taken the first time adjustTitleSize runs, before any shrink to 26sp
     * can have been applied.
     */
    private var defaultTitleTextSize: Float? = null

    /**
     * Runs on every scroll of the view tree. The header counts as shown while either the poster or
     * the trailer is visible. After that, any mismatch between trailer visibility and playing
     * state is corrected: a visible but stopped trailer is resumed, and a hidden but playing one
     * is paused.
     */
    private val onScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        val isTrailerVisible = trailerPlayerView.reportVisiblePercentage()
        val isPlayingTrailer = callback.labelRepository.player.isPlaying
        callback.setHeaderShown(posterContainer.reportVisiblePercentage() || isTrailerVisible)

        // True exactly when visibility and playing state differ. Example: the trailer is scrolled
        // off while playing, so the first half is false and the second is true.
        // updateTrailerVisibility(false) then marks the header shown, and togglePlayback pauses
        // because the player is playing.
        if (isTrailerVisible && !isPlayingTrailer || !isTrailerVisible && isPlayingTrailer) {
            updateTrailerVisibility(isTrailerVisible)
        }
    }

    init {
        (inflateLayout(LayoutIds.detailsHeader, true)).setMatchWidthWrapHeight()
        bindViews()
        // actionView is only set by bindViews just above, so this call has to come after it; if
        // the layout has no such view, the call is skipped.
        actionView?.initialize(
            model = detailsActionModel,
            translator = translator,
            permissionManager = permissionManager,
            flavorConstants = flavorConstants,
            callback = callback,
            fromTitleView = true
        )

        // The title container gets full padding on start, top and end, and half on the bottom.
        // With a padding of 32px that is 32, 32, 32 and 16.
        val padding = resources.getDimensionPixelSize(DimenRes.padding)
        val halfPadding = padding / 2
        detailsTitleContainer?.setPadding(padding, padding, padding, halfPadding)
        // The collectors are started once per view, in scopes from createViewScope, so they keep
        // observing the shared player across every later bind.
        observePlayerFlows()
    }

    // ----------------------------------------------------------------------------------------
    // Public API
    // ----------------------------------------------------------------------------------------

    fun bind(detailsItem: DetailsItem, detailsParamsAdapter: HasIndex?) {
        // The listener is unregistered at the start of each bind and re-added by
        // setPosterAndBackground only when the item has a poster image. An item without one
        // therefore gets no scroll handling.
        viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
        scrollListenerRegistered = false

        // Must run before setRentModel, whose progress visibility step uses the progressbar and
        // progressbarText fields chosen here.
        updateProgressIndicator(detailsItem)

        val shortAsset = detailsItem.shortAsset
        val episode = detailsItem.episode
        // The episode replaces the asset only for the label lookup and for the duration in the
        // meta line. Title, description, poster and trailer still use shortAsset.
        val assetToUse = if (detailsItem.buttonModel?.shouldShowEpisodeInfo == true && episode != null) {
            episode
        } else {
            shortAsset
        }

        // Lets the action row build its items from the same DetailsItem.
        actionView?.getActionItems(detailsItem)

        bindTitle(
            asset = shortAsset,
            episodeAsset = episode,
            assetLabel = findAssetLabel(assetToUse)
        )

        // The label is translated on every bind, and a click opens the full details of this item
        // through the callback.
        moreButton?.apply {
            text = translator.translateArgs("sg.ui.content.moreinfo")
            setOnClickListener { callback.showDetailsItem(detailsItem) }
        }

        setupRoleView(detailsItem)
        bindMetaLine(
            asset = shortAsset,
            detailsItem = detailsItem,
            durationText = assetToUse.durationText()
        )
        bindDescription(shortAsset, detailsItem)
        setPosterAndBackground(detailsItem)
        setRentModel(detailsItem)

        // The title sent to the callback is the episode's series title when an episode exists and
        // that title is non-null. Otherwise it is the asset's own title.
        val episodeTitle = if (episode != null) episode.seriesTitle() else null
        callback.showTitle(episodeTitle ?: shortAsset.title)

        // A tap on the trailer pauses it and opens the full player on a trailer asset built from
        // the current position and duration, started with AUTOSTART.
        trailerPlayerView?.setOnClickListener {
            val player = callback.labelRepository.player
            togglePlayback(pause = true)
            val position = player.getSafePosition()
            val duration = player.getSafeDuration()
            val intent = context.createPlayerIntent(
                shortAsset.toTrailer(position, duration),
                null,
                PlayerStartingPoint.AUTOSTART
            )
            callback.launchIntent(intent)
        }
        // Called last, so every view is bound before a trailer may replace the poster.
        maybeStartTrailer(shortAsset, detailsParamsAdapter)
    }

    // ----------------------------------------------------------------------------------------
    // View setup
    // ----------------------------------------------------------------------------------------

    private fun bindViews() {
        detailsTitleContainer = findViewById(ViewIds.detailsTitleContainer)
        title = findViewById(ViewIds.title)
        posterContainer = findViewById(ViewIds.posterContainer)
        titleImageView = findViewById(ViewIds.titleImage)
        blurredBackground = findViewById(ViewIds.blurredBackground)
        description = findViewById(ViewIds.description)

        mainButtonLayout = findViewById(ViewIds.mainButtonLayout)
        subButtonLayout = findViewById(ViewIds.subButtonLayout)
        availability = findViewById(ViewIds.availability)
        editorialPhrase = findViewById(ViewIds.editorialPhrase)
        ownerIcon = findViewById(ViewIds.ownerIcon)
        actionView = findViewById(ViewIds.actionView)

        creditsContainer = findViewById(ViewIds.creditsContainer)
        moreButton = findViewById(ViewIds.moreButton)

        // Both button layouts use the same child ids, so the button and subtitle lookups are
        // scoped to each layout rather than to this view.
        mainButton = mainButtonLayout?.findViewById(ViewIds.button)
        subButton = subButtonLayout?.findViewById(ViewIds.button)
        mainButtonSubtitle = mainButtonLayout?.findViewById(ViewIds.buttonSubtitle)
        subButtonSubtitle = subButtonLayout?.findViewById(ViewIds.buttonSubtitle)

        trailerPlayerView = findViewById(ViewIds.trailerPlayerView)
        trailerIconsContainer = findViewById(ViewIds.trailerIconsContainer)

        startGuideline = findViewById(ViewIds.startGuideline)
        endGuideline = findViewById(ViewIds.endGuideline)
        buttonsContainerGuideline = findViewById(ViewIds.buttonsContainerGuideline)

        // Passing null makes setTrailerMuted flip the current state.
        trailerMuteButton = trailerPlayerView?.findViewById<FontImageView>(ViewIds.muteButton)?.apply {
            setOnClickListener { setTrailerMuted(force = null) }
        }

        // Null lets togglePlayback pick pause or play from whether the player is currently
        // playing.
        trailerPlayPauseButton = trailerPlayerView?.findViewById<FontImageView>(ViewIds.playPauseButton)?.apply {
            setOnClickListener { togglePlayback(pause = null) }
        }

        // The guideline percentages are computed once, here, from the screen width at
        // construction.
        layoutGuidelines()
    }

    /**
     * Rebuilt on every bind. Old credit views are removed, then one text view is added per credit
     * role, for the first MAX_CREDITS entries only; later entries are iterated but skipped. The
     * result of isWidthBelow950 is passed as isTablet.
     */
    private fun setupRoleView(itemData: DetailsItem) {
        creditsContainer?.removeAllViews()
        itemData.modalCastData?.credits?.forEachIndexed { index, data ->
            if (index < MAX_CREDITS) {
                createCreditView().apply {
                    text = formatRoleCredits(
                        translator = translator,
                        roleData = data,
                        maxItems = MAX_CREDITS_ITEMS,
                        isTablet = DisplayUtils.isWidthBelow950(context)
                    )
                    creditsContainer?.addView(this)
                }
            }
        }
    }

    /**
     * Places three vertical guidelines as fractions of the screen width. Content is centred and at
     * most maxContentWidth wide; on narrower screens the side margin is the standard padding.
     */
    private fun layoutGuidelines() {
        val maxContentWidth = context.resources.getDimension(DimenIds.maxContentWidth)
        val buttonsContainerWidth = context.resources.getDimension(DimenIds.buttonsContainerWidth)

        var sideMargin =  context.resources.getDimension(DimenRes.padding)
        if (screenWidth > maxContentWidth) {
            sideMargin = (screenWidth - maxContentWidth ) / 2
        }

        // Example: a screen of 1920, maxContentWidth 1280 and buttonsContainerWidth 400 give
        // sideMargin 320. That yields start 16.67, end 83.33 and buttonsStart 37.5, which are set
        // as 0.1667, 0.8333 and 0.375.
        val start = (sideMargin * 100) / screenWidth
        val end = (((screenWidth - sideMargin) * 100) / screenWidth)
        val buttonsStart  = ((sideMargin + buttonsContainerWidth) * 100) / screenWidth

        endGuideline?.setGuidelinePercent(end / 100)
        startGuideline?.setGuidelinePercent(start / 100)
        buttonsContainerGuideline?.setGuidelinePercent(buttonsStart / 100)
    }

    // ----------------------------------------------------------------------------------------
    // Binding
    // ----------------------------------------------------------------------------------------

    private fun bindTitle(asset: ShortAsset, episodeAsset: ShortAsset?, assetLabel:  AssetLabel?) {
        title?.setTextOrHide(asset.title)
        // Must follow the new text, because the size check counts lines only after the title has
        // been laid out.
        adjustTitleSize()
        loadOwnerIcon(asset, episodeAsset)
        val isChannelAsset = asset is ShortChannel
    }

    /**
     * The owner icon is loaded asynchronously by assetDataCollector into ownerIcon, with the
     * episode passed along. Each bind launches a new load, and nothing happens when the view is
     * missing.
     */
    private fun loadOwnerIcon(asset: ShortAsset, episodeAsset: ShortAsset?) {
        ownerIcon?.let { imageView ->
            createViewScope().launch {
                assetDataCollector.loadOwnerIcon(asset, imageView, episodeAsset)
            }
        }
    }

    /**
     * Builds one spannable line: genre, year, season text and duration, each followed by three
     * spaces and skipped when blank. Then come the age icon and the quality and accessibility tags
     * as icons. Year and duration are left out for assets that are part of a VOD series. Example:
     * genre "Drama" and duration "1h 30m" give "Drama   1h 30m   " before the icons.
     */
    private fun bindMetaLine(asset: ShortAsset, detailsItem: DetailsItem, durationText: String?) {
        // Only the first genre counts. Its label is preferred over its title, and the result is
        // passed through the translator as a key.
        val genre = asset.findGenres()?.firstOrNull()?.let {
            (it.label ?: it.title)?.let { label -> translator.translateArgs(label) }
        }?.let { withTrailingSpace(it) }
        val year = if (!asset.isPartOfVODSeries()) withTrailingSpace(asset.yearText()) else ""
        val seasonText = getSeasonText(detailsItem)?.let {
            withTrailingSpace(it)
        }

        val duration = if (!asset.isPartOfVODSeries()) withTrailingSpace(durationText) else ""

        val builder = SpannableStringBuilder()
            .appendText(genre)
            .appendText(year)
            .appendText(seasonText)
            .appendText(duration)

        context.resources.getDimensionPixelSize(DimenIds.pgIconSize).apply {
            context.appendPgIcon(
                pgIcon = asset.age,
                iconSize = this,
                oldBuilder  = builder
            )
        }
        // A non-breaking space separates the age icon from the tag icons. No space is added when
        // age is 0 or less.
        if (asset.age > 0) builder.append("\u00A0")

        // Tag order is video quality, then audio quality, SDH subtitles and audio description. The
        // last three come only from a ShortVod (the episode when present) whose languages are
        // non-null.
        val tags: MutableList<String> = ArrayList()
        asset.videoQualityTag?.let(tags::add)

        val episode = detailsItem.episode ?: detailsItem.shortAsset
        (episode as? ShortVod)?.let { vod ->
            vod.languages?.let { languages ->
                audioQualityTag(languages)?.let(tags::add)
                vod.sdhSubtitleTag(languages)?.let(tags::add)
                vod.audioDescriptionTag(languages)?.let(tags::add)
            }
        }
        builder.appendIconTags(tags)
        editorialPhrase?.setTextOrHide(builder)
    }

    /**
     * Appends the tag codes as grayscale icons in the subtitle text colour. An empty list leaves
     * the builder unchanged.
     */
    private fun SpannableStringBuilder.appendIconTags( icons: List<String>) {
        if (icons.isNotEmpty()) {

            context.appendIcons(
                iconCodes = icons,
                oldBuilder = this,
                textColorRes = ColorRes2.subtitleText,
                grayscale = true
            )
        }
    }

    /**
     * Returns the same builder so calls can chain. Null or blank text is skipped, which is how
     * missing parts drop out of the meta line.
     */
    private fun SpannableStringBuilder.appendText(text: CharSequence?): SpannableStringBuilder {
        if (!text.isNullOrBlank()) append(text)
        return this
    }

    /**
     * Applies when the bound episode is a ShortVod whose season has episodes with a stop marker.
     * The description then becomes highlighted text with a translated season prefix and " : ",
     * using the season title first and the asset description as fallback; with neither, null is
     * passed on. In every other case the plain asset description is used.
     */
    private fun bindDescription(shortAsset: ShortAsset, detailsItem: DetailsItem) {
        val seasonNumber = (detailsItem.episode as? ShortVod)?.let { it.seasonNumber() }
        val seasonEpisodeIds = seasonNumber?.let { callback.labelRepository.getSeasonEpisodeIds(it) }
        if (seasonEpisodeIds != null && callback.labelRepository.containsStopMarker(seasonEpisodeIds)) {
            val stringBuilder = translator.translateArgs("sg.ui.season.subst", seasonNumber) + " : "
            val seasonTitle = callback.labelRepository.getSeasonTitle(seasonNumber)
            var text: CharSequence? = null
            if (seasonTitle != null) {
                text = description?.highlightDescription(stringBuilder, seasonTitle)
            }
            val fullDescription = shortAsset.description
            if (text == null && fullDescription != null) {
                text =
                    description?.highlightDescription(stringBuilder, fullDescription)
            }
            description?.setTextOrHide(text)
        } else {
            description?.setTextOrHide(shortAsset.description)
        }
    }

    /**
     * Applies colours, font, caps, text size, icon, enabled state and click action from a
     * ButtonModel. A null model still gets colours and ends up an enabled button with no text or
     * icon.
     */
    private fun bindButton(
        button: MaterialButton,
        buttonModel: ButtonModel?,
        brandColor: Int?,
        rentModel: RentModel?
    ) {
        val isHighlighted = buttonModel?.isHighlighted ?: false
        val (textColorRes, backgroundColorRes) = resolveButtonColors(
            button = button,
            isHighlighted = isHighlighted,
            isInactive = buttonModel?.isInactive,
            brandColor = brandColor
        )

        button.setTextColor(
            ContextCompat.getColor(button.context, textColorRes)
        )

        button.backgroundTintList = backgroundColorRes?.let {
            ColorStateList.valueOf(ContextCompat.getColor(button.context, it))
        }

        buttonModel?.apply {
            val attrId = if (isHighlighted) AttrIds.highlightedButtonFont else AttrIds.buttonFont
            button.typeface = button.context.getFont(attrId)
            button.isAllCaps =
                if (isHighlighted) button.context.resolveBooleanAttr(AttrIds.highlightedButtonAllCaps) else false
        }
        button.text = buttonModel?.title
        // Watch buttons use 16 and all others 14; the textSize setter reads the value in sp.
        button.textSize = if (buttonModel?.isWatchButton() == true) 16F else 14F
        // The icon is a font glyph tinted with the same colour as the text, or none when the model
        // has no icon.
        val fontDrawable = buttonModel?.icon?.let {
            FontDrawable.Builder(button.context, it).apply {
                setColor(button.context.getColor(textColorRes))
            }.build()
        }
        button.icon = fontDrawable
        // Disabled only when the model says it is inactive. A null model or a null isInactive
        // leaves the button enabled.
        button.isEnabled = buttonModel?.isInactive?.not() ?: true

        // The checks run in order, so a pending rent option wins over demo-user and external-app
        // buttons. Any other button refreshes the details, and clicks are debounced.
        button.setOnDebouncedClickListener {
            when {
                rentModel?.shouldShowRentOption == true -> callback.showRentDialog(rentModel)
                buttonModel?.isDemoUserButton() == true -> callback.onPlayRequested()
                buttonModel?.isExternalAppWithSeriesButton() == true -> callback.onDetailsClosed()
                else -> callback.onDetailsRefresh()
            }
        }
    }

    /**
     * Returns the text colour and the background tint, chosen in this order. Any non-highlighted
     * button gets the plain background drawable and no tint, even when inactive. A highlighted
     * inactive button gets the inactive pair. Next, brandColor becomes the tint when it is given;
     * otherwise the highlighted defaults apply.
     */
    private fun resolveButtonColors(
        button: MaterialButton,
        isHighlighted: Boolean,
        isInactive: Boolean?,
        brandColor: Int?
    ): Pair<Int, Int?> {
        return when {
            !isHighlighted -> {
                // Only this branch replaces the background drawable; the other branches change
                // just the tint that bindButton sets.
                button.background = ContextCompat.getDrawable(button.context, DrawableIds.buttonBackground)
                ColorRes2.titleColor to null
            }

            isInactive == true -> {
                ColorRes2.loginButtonTextInActive to ColorRes2.loginButtonInActive
            }

            brandColor != null -> {
                ColorRes2.buttonTextBrandColor to brandColor
            }

            else -> {
                ColorIds.highlightedButtonText to ColorIds.highlightedButtonBackground
            }
        }
    }

    /**
     * The sub button is gone unless its model is visible. It is bound with rentModel null, so its
     * click can never open the rent dialog.
     */
    private fun bindSubButton(subButtonModel: ButtonModel?, brandColor: Int?) {
        subButtonLayout?.visibility = if (subButtonModel?.visible == true) View.VISIBLE else View.GONE
        subButtonModel?.let {
            subButtonSubtitle?.setTextOrHide(it.subtitle)
            subButton?.let { button -> bindButton(button, it, brandColor, rentModel = null) }
        }
    }

    // ----------------------------------------------------------------------------------------
    // Progress & stop marker
    // ----------------------------------------------------------------------------------------

    private fun setProgressIndicatorVisibility(detailsItem: DetailsItem) {
        // The bar is shown for an unfinished stop marker, for a live stream, or when a cast marker
        // exists.
        val isVisible = detailsItem.buttonModel?.hasUnfinishedStopMarker == true ||
                detailsItem.isLiveStream ||
                callback.labelRepository.castMarkerExists

        // True only when the bar is about to appear, is not already visible, and the item is not
        // live. It is computed before the visibility changes below, because it compares against
        // the current state.
        val markerWasVisible = isVisible && progressbar?.takeIf { it.visibility != View.VISIBLE } != null && !detailsItem.isLiveStream
        callback.onMarkerStatusChanged(markerWasVisible)

        progressbar?.visibility = if (isVisible) View.VISIBLE else View.GONE
        progressbarText?.visibility = if (isVisible) View.VISIBLE else View.GONE

        // Text and progress are filled only while the bar is visible; hidden bars keep their last
        // values.
        if (isVisible) {
            setProgressIndicatorInfo(detailsItem)
        }
    }

    /**
     * Live and on-demand items use different indicator layouts. The unused one is hidden, and the
     * progress fields are looked up again inside the chosen one, so they always point at the
     * active layout.
     */
    private fun updateProgressIndicator(detailsItem: DetailsItem) {
        progressbarIndicator = if (detailsItem.isLiveStream) {
            findViewById<LinearLayout>(ViewIds.progressIndicator)?.visibility = View.GONE
            findViewById(ViewIds.progressIndicatorLive)
        } else {
            findViewById<LinearLayout>(ViewIds.progressIndicatorLive)?.visibility = View.GONE
            findViewById(ViewIds.progressIndicator)
        }
        progressbarIndicator?.visibility = View.VISIBLE
        progressbar = progressbarIndicator?.findViewById(ViewIds.progressBar)
        progressbarText = progressbarIndicator?.findViewById(ViewIds.progressText)
    }

    /**
     * Progress is measured on the episode when present, otherwise on the asset. Live items show a
     * translated live label instead of a remaining time.
     */
    private fun setProgressIndicatorInfo(detailsItem: DetailsItem) {
        val asset = detailsItem.episode ?: detailsItem.shortAsset
        if (detailsItem.isLiveStream) {
            progressbarText?.text = translator.translateArgs("sg.ui.label.live")
        } else {
            progressbarText?.setTextOrHide(formatRemainingTime(detailsItem, asset.durationMillis()))
        }
        progressbar?.setProgressFromStop(detailsItem.stopMarker, asset, detailsItem.isLiveStream)
    }

    /**
     * Remaining time is the stop marker's nonZeroDuration (falling back to the asset duration,
     * then 0) minus the stop position. Example: 5,400,000 ms minus 1,200,000 ms is 4,200,000 ms,
     * or 70 minutes, shown as 1 hour and 10 minutes. Zero or negative remaining time gives null.
     */
    private fun formatRemainingTime(detailsItem: DetailsItem, assetDuration: Long?): String? {
        val effectiveDuration = detailsItem.stopMarker?.nonZeroDuration ?: (assetDuration ?: 0L)
        val remainingTime = effectiveDuration - (detailsItem.stopMarker?.position ?: 0L)

        // Whole minutes come from integer division, so 59,999 ms left becomes 0 and is still
        // formatted, as 0 minutes.
        return if (remainingTime > 0) {
            (remainingTime / TimeUnit.MINUTES.toMillis(1L)).formatDuration()
        } else {
            null
        }
    }

    /**
     * Splits a minute count into hours and minutes. 70 gives 1 and 10 with the hours-and-minutes
     * key, 120 gives 2 with the hours-only key, and 45 uses the minutes-only key.
     */
    private fun Long.formatDuration(): String {
        val hours = this / 60
        val minutes = this % 60

        return when {
            hours > 0 && minutes > 0 -> translator.translateArgs("sg.ui.stopmarker.timeleft.hm", hours, minutes)
            hours > 0 -> translator.translateArgs("sg.ui.stopmarker.timeleft.h", hours)
            else -> translator.translateArgs("sg.ui.stopmarker.timeleft.m", minutes)
        }
    }

    /**
     * Fills the availability line, both buttons and the progress indicator. A rented TVOD asset
     * shows its entitlement end time as validity text. EPG series, RaldaLio, ShortVod and VOD
     * series assets hide the line, and anything else shows formattedRentalId.
     */
    private fun setRentModel(detailsItem: DetailsItem) {
        val brandColor = context.getBrandColor()
        val isTVOD = detailsItem.shortAsset.isTVOD()
        val rentModel = detailsItem.rentModel

        // Checked first, so a rented TVOD asset shows validity text even when it is one of the
        // types hidden by the next branch.
        if (isTVOD && rentModel?.isRented == true) {
            availability?.setTextOrHide(
                detailsItem.rentModel?.entitlement
                    ?.endTimeMillis?.let { endTime ->
                        endTime.validityText()
                    }
            )
        } else if (detailsItem.shortAsset is ShortSeriesEpg || detailsItem.shortAsset is RaldaLio ||
            detailsItem.shortAsset is ShortVod || detailsItem.shortAsset is ShortSeriesVod
        ) {
            availability?.visibility = View.GONE
        } else {
            availability?.setTextOrHide(detailsItem.formattedRentalId)
        }

        mainButtonLayout?.apply {
            visibility = if (detailsItem.buttonModel?.visible == true) View.VISIBLE else View.GONE
            mainButtonSubtitle?.setTextOrHide(detailsItem.buttonModel?.subtitle)
            // The main button is bound even while its layout is gone, and it is the only button
            // that receives the rent model.
            mainButton?.let { bindButton(it, detailsItem.buttonModel, brandColor, detailsItem.rentModel) }
        }

        bindSubButton(detailsItem.buttonModel?.subButtonModel, brandColor)
        setProgressIndicatorVisibility(detailsItem)
    }

    // ----------------------------------------------------------------------------------------
    // Poster / title image / blurred background
    // ----------------------------------------------------------------------------------------

    private fun setPosterAndBackground(detailsItem: DetailsItem) {
        // Without a poster image nothing here runs, and that includes re-registering the scroll
        // listener.
        if (detailsItem.posterImage == null) return
        // The poster and the trailer view get the same portrait or landscape ratio from a float
        // resource, so the cross-fade swaps two views of equal shape.
        posterContainer?.let { poster ->
            detailsItem.posterImage?.type?.let { type ->
                val ratioId = if (type.isPortrait()) RatioIds.portraitPoster else RatioIds.landscapePoster

                (poster.layoutParams as ConstraintLayout.LayoutParams).let { params ->
                    params.dimensionRatio = ResourcesCompat.getFloat(context.resources, ratioId).toString()
                    poster.layoutParams = params
                }

                trailerPlayerView?.let { player ->
                    (player.layoutParams as ConstraintLayout.LayoutParams).let { params ->
                        params.dimensionRatio = ResourcesCompat.getFloat(context.resources, ratioId).toString()
                        player.layoutParams = params
                    }
                }
            }

            // The full-HD poster URL goes to the background loader. The title image replaces the
            // text title only when applyTitleImage actually loaded one.
            val imageUrl = detailsItem.posterImage?.getFullHDUrl()
            val hasTitleImage = applyTitleImage(detailsItem)
            titleImageView?.visibility = if (hasTitleImage) View.VISIBLE else View.GONE
            title?.visibility = if (!hasTitleImage) View.VISIBLE else View.GONE

            // The background load runs in a view scope and receives this header as well as the
            // poster view.
            createViewScope().launch {
                assetDataCollector.loadAssetBackground(imageUrl, poster, this@DetailsHeaderView)
            }
        }
        // This is the only place the listener is added, and only after a poster was set.
        viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener)
        scrollListenerRegistered = true
    }

    /**
     * Removing before adding keeps exactly one registration on the observer of the new attachment.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (scrollListenerRegistered) {
            viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
            viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener)
        }
    }

    /**
     * Removed before super, while the observer is still the attached one.
     */
    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
        super.onDetachedFromWindow()
    }

    /**
     * Returns true only when the poster type is artwork, the title image view exists and the title
     * image yields a URL for that view. Starting the image load is a side effect.
     */
    private fun applyTitleImage(detailsItem: DetailsItem): Boolean {
        val shouldUseArtworkAsTitle = detailsItem.posterImage?.type?.isArtwork() == true
        val imageView = titleImageView
        return if (shouldUseArtworkAsTitle && imageView != null) {
            val url = detailsItem.titleImage?.urlFromView(imageView)
            url?.let { imageView.loadImage(it) }
            url != null
        } else {
            false
        }
    }

    // ----------------------------------------------------------------------------------------
    // Trailer playback
    // ----------------------------------------------------------------------------------------

    private fun maybeStartTrailer(asset: ShortAsset, detailsParamsAdapter: HasIndex?) {
        // Binding an asset without a trailer while an earlier start or retry is still running
        // cancels that job and returns to the poster.
        if (!asset.trailer && cancellableJobIfWentToPlayerActivity?.isActive == true) {
            cancellableJobIfWentToPlayerActivity?.cancel()
            resetTrailer()
        }

        // Nothing starts when canCast() is false, when the callback reports active playback, or
        // for a deep-link asset. The loading indicator is not shown in these cases.
        if (!callback.labelRepository.canCast() || callback.isPlaybackActive() || asset.deepLink) return

        callback.setLoadingVisible(true)
        // Cleared so that a retry cannot reuse the previous asset's source until
        // setupTrailerPlayer stores new values.
        lastMediaUrl = null
        lastTrailerAsset = null
        applyTrailerMargins(detailsParamsAdapter)
        cancellableJobIfWentToPlayerActivity = createViewScope().launch {
            // Every early exit inside the job hides the loading indicator that was turned on
            // before launch.
            if (callback.labelRepository.isCastActive) { callback.setLoadingVisible(false); return@launch }
            if (!asset.trailer) { callback.setLoadingVisible(false); return@launch }

            val canPlayByTrailerAge = asset.trailerAge?.let {
                callback.labelRepository.checkTrailerAge(it)
            } ?: true

            if (!canPlayByTrailerAge) { callback.setLoadingVisible(false); return@launch }

            // Waits the autoplay delay from shared preferences, which is 0 when unset; a setting
            // of 3 waits 3000 ms. Cancelling the job during this wait stops the start.
            val delaySeconds = callback.labelRepository.sharedPrefs.getTrailerAutoplayDelay() ?: 0
            delay(TimeUnit.SECONDS.toMillis(delaySeconds.toLong()))

            // A null media URL ends the attempt.
            val mediaUrl = callback.labelRepository.fetchMediaUrl(asset)
                ?: run { callback.setLoadingVisible(false); return@launch }

            if (!setupTrailerPlayer(asset, mediaUrl)) { callback.setLoadingVisible(false); return@launch }

            val player = callback.labelRepository.player
            // The trailer starts muted. playWhenReady is set only after muting, since
            // setupTrailerPlayer leaves it false, and then the trailer takes the poster's place.
            setTrailerMuted(true)
            player.playWhenReady = true
            hideTrailer()
        }
    }

    /**
     * Returns false when no smart-lib URL can be loaded. The asset and media URL are stored before
     * that check, so a later retry can still use them.
     */
    private suspend fun setupTrailerPlayer(asset: ShortAsset, mediaUrl: MediaUrl): Boolean {
        val playerView = findViewById<PlayerView>(ViewIds.trailerPlayer)

        lastTrailerAsset = asset
        lastMediaUrl = mediaUrl

        // A statistics listener is created for each setup and attached to the media source, on the
        // view's handler, only when it is non-null.
        val marker = with(callback.labelRepository) {
            playbackStatistics.createMediaSourceListener(player, asset.createAssetMediaUrl(mediaUrl))
        }
        val smartLibUrl = callback.labelRepository.playbackStatistics.loadSmartLibUrl(mediaUrl.url)

        val url = smartLibUrl?.url ?: return false

        val mediaSource = callback.labelRepository.createMediaSourceFactory(
            context = context,
            mediaUrl = mediaUrl,
            urlToPlay = url
        )
        marker?.let { mediaSource.addEventListener(handler, it) }

        val player = callback.labelRepository.player
        // The order is source, prepare, then playWhenReady false, so the player buffers without
        // starting until the caller mutes and starts it.
        player.setMediaSource(mediaSource)
        player.prepare()
        player.playWhenReady = false
        playerView.player = player

        // The player view is pulled 180 past each side edge.
        playerView.setMargins(left = -180, right = -180)
        return true
    }

    private fun applyTrailerMargins(detailsParamsAdapter: HasIndex?) {
        // Here landscape means a width of 950 or more, according to isWidthBelow950.
        val isLandscape = !DisplayUtils.isWidthBelow950(context)
        detailsParamsAdapter.takeIf { isLandscape }?.let {
            trailerIconsContainer?.let { ctr ->
                val margins = ctr.layoutParams as? ViewGroup.MarginLayoutParams
                // Adds the adapter index to the container's original top margin, e.g. 16 + 40 = 56.
                // A null adapter or a width below 950 leaves it unchanged.
                val baseTopMargin = trailerIconsBaseTopMargin
                    ?: (margins?.topMargin ?: 0).also { base -> trailerIconsBaseTopMargin = base }
                val topMargin = baseTopMargin + it.index
                ctr.setMargins(top = topMargin)
            }
        }
    }

    /**
     * The header is shown when the trailer is off screen. togglePlayback(null) then flips the play
     * state; the scroll listener calls this only when visibility and playing disagree.
     */
    private fun updateTrailerVisibility(isOnScreen: Boolean) {
        val trailerIsNotVisible = !isOnScreen
        callback.setHeaderShown(trailerIsNotVisible)
        togglePlayback(null)
    }

    /**
     * Called once the trailer starts. The header is marked not shown, and the cross-fade passes
     * the trailer view first and the poster second, the reverse of resetTrailer.
     */
    private fun hideTrailer() {
        callback.setHeaderShown(false)
        crossFade(trailerPlayerView, posterContainer)
    }

    /**
     * Returns to the poster. It clears the retry flag so the next error retries again, marks the
     * header shown, cross-fades back, and lets TrailerUtils reset the manager's player using
     * setTrailerVisibility for the container.
     */
    private fun resetTrailer() {
        trailerException = false
        callback.setHeaderShown(true)
        crossFade(posterContainer, trailerPlayerView)
        fragmentCallback.let {
            TrailerUtils.resetTrailer(it, playerTrailerManager, ::setTrailerVisibility)
        }
    }

    /**
     * Rebuilds the last trailer after an error. Without a stored asset and URL it returns false
     * and trailerException stays false. The flag is set before setup, so the next error resets to
     * the poster instead.
     */
    private suspend fun resumeTrailer(): Boolean {
        val asset = lastTrailerAsset
        val mediaUrl = lastMediaUrl
        if (asset == null || mediaUrl == null) {
            return false
        }

        trailerException = true
        callback.setLoadingVisible(true)
        if (!setupTrailerPlayer(asset, mediaUrl)) {
            callback.setLoadingVisible(false)
            return false
        }
        val player = callback.labelRepository.player
        setTrailerMuted(true)
        player.playWhenReady = true
        return true
    }

    private fun setTrailerMuted(force: Boolean?) {
        // A non-null force is used as shouldMute. With null, the new state comes from the
        // icon currently shown, so the icon is the only record of the mute state here.
        val shouldMute = if (force != null) {
            force
        } else {
            trailerMuteButton?.iconCode != "e94f"
        }
        // Muting only changes the player volume between 0 and 1; playback carries on.
        callback.labelRepository.player.setMuteState(shouldMute)
        trailerMuteButton?.apply {
            applyIcon(iconCode = if (shouldMute) "e94f" else "e94e")
            contentDescription =
                translator.translateArgs(if (shouldMute) "sg.ui.action.sound" else "sg.ui.action.sound.mute")
        }
    }

    /**
     * pause true forces a pause. Null and false both toggle: a playing player is paused, anything
     * else is played. The icon follows isPlaying as read after the call.
     */
    private fun togglePlayback(pause: Boolean?) {
        val player = with(callback.labelRepository) { player }
        if (player.isPlaying || pause != null && pause) {
            player.pause()
        } else {
            player.play()
        }
        trailerPlayPauseButton?.applyIcon(iconCode = if (player.isPlaying) "e94c" else "e94d")
    }

    // ----------------------------------------------------------------------------------------
    // Reactive flows
    // ----------------------------------------------------------------------------------------

    private fun observePlayerFlows() {
        with(callback.labelRepository) {
            createViewScope().launch {
                // The icon shows the active state for buffering, ready and ended, and the other
                // icon for idle. The loading and header changes on ready and buffering apply only
                // during a retry.
                playbackState.collect { playbackState ->
                    val active = playbackState == Player.STATE_BUFFERING ||
                            playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED
                    trailerPlayPauseButton?.applyIcon(iconCode = if (active) "e94c" else "e94d")
                    when (playbackState) {
                        Player.STATE_READY -> {
                            if (trailerException) {
                                with(callback) {
                                    setLoadingVisible(false)
                                    setHeaderShown(false)
                                }
                            }
                        }

                        // When the trailer finishes, the header is shown again.
                        Player.STATE_ENDED -> {
                            callback.setHeaderShown(true)
                        }

                        Player.STATE_BUFFERING -> {
                            if (trailerException) {
                                callback.setLoadingVisible(true)
                            }
                        }

                        Player.STATE_IDLE -> {}
                    }
                }
            }

            createViewScope().launch {
                // Any non-null trailer media URL cancels a pending trailer start or retry.
                trailerMediaUrl.filterNotNull().collect {
                    cancellableJobIfWentToPlayerActivity?.cancel()
                }
            }

            createViewScope().launch {
                // Example: a first error with the flag false starts resumeTrailer, which sets the
                // flag to true. A second error then calls resetTrailer, which sets it back to
                // false.
                playbackError.filterNotNull().collect {
                    // A failing trailer gets one more attempt before falling back to the poster
                    if (!trailerException) {
                        cancellableJobIfWentToPlayerActivity = createViewScope().launch { resumeTrailer() }
                    } else {
                        resetTrailer()
                    }
                }
            }
            createViewScope().launch {
                // True pauses and false plays; the icon is refreshed afterwards.
                pauseTrailer.filterNotNull().collect {
                    if (it) player.pause() else player.play()
                    trailerPlayPauseButton?.applyIcon(iconCode = if (player.isPlaying) "e94c" else "e94d")
                }
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    // Helpers
    // ----------------------------------------------------------------------------------------

    private val screenWidth: Int
        get() = context.resources.displayMetrics.widthPixels

    /**
     * An empty list gives null, and one season gives the single-season text. Several seasons form
     * a range when last minus first equals size minus one. Example: [1,2,3] gives 3 − 1 = 2, so
     * the range key is used with 1 and 3. [1,3,4] gives 3, not 2, so the result is the count 3
     * followed by the translated seasons word.
     */
    private fun getSeasonText(detailsItem: DetailsItem): String? {
        val seasonNumbers = detailsItem.listOfSeasonNumbers
        return when (seasonNumbers.size) {
            0 -> null
            1 -> translator.translateArgs("sg.ui.season.subst", seasonNumbers[0])
            else -> {
                if (seasonNumbers.last() - seasonNumbers.first() == seasonNumbers.size - 1) {
                    translator.translateArgs("sg.ui.seasons.subst", seasonNumbers.first(), seasonNumbers.last())
                } else {
                    "${detailsItem.listOfSeasonNumbers.size} ${translator.translateArgs("sg.ui.seasons")}"
                }
            }
        }
    }

    /**
     * Null or blank gives null, so appendText skips it; "Drama" becomes "Drama" plus three spaces.
     */
    private fun withTrailingSpace(text: CharSequence?): CharSequence? {
        if (text.isNullOrBlank()) return null
        return "$text${" ".repeat(3)}"
    }

    /**
     * Each credit line is its own themed text view with a generated id and wrap-content size.
     */
    private fun createCreditView(): TextView {
        return AppCompatTextView(ContextThemeWrapper(context, StyleIds.creditText)).apply {
            id = View.generateViewId()
            setTextAppearanceRes(StyleIds.creditText)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun adjustTitleSize() {
        // Shrinks to 26sp only at width 950 or more with more than two lines, checked once the
        // title is laid out. Each bind starts again from the original size.
        val titleView = title ?: return
        // Stored in pixels, so COMPLEX_UNIT_PX restores exactly what the layout first set.
        val defaultSize = defaultTitleTextSize ?: titleView.textSize.also { defaultTitleTextSize = it }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize)
        titleView.doOnLayout {
            if (titleView.lineCount > 2 && !DisplayUtils.isWidthBelow950(context)) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26F)
            }
        }
    }


    /**
     * Supplies the lifecycle scope for playTrailer and the player controller used by the nested
     * collectors.
     */
    private lateinit var fragmentCallback: VodDetailsFragmentCallback

    /**
     * Set by onBind; playTrailer and prepareImageOverlay do nothing while it is null.
     */
    private var asset: ShortAsset? = null
    /**
     * Null for episodes and movies, otherwise the asset's episode; it serves as the overlay
     * fallback.
     */
    private var assetInfo: ShortAsset? = null
    private var imageView: ImageView? = null
    private var rightContainer: View? = null
    private var assetTitle: TextView? = null
    private var assetInfoTextView: TextView? = null
    private var imageOverlay: ImageView? = null
    private var trailerContainer: ConstraintLayout? = null
    private var playerView: PlayerView? = null
    private var trailerProgressBar: ProgressBar? = null
    private var cancellableJob: Job? = null
    private val trailerFlowJobs = mutableListOf<Job>()
    /**
     * Set by resumeTrailerFor. Once it is true, PlaybackErrorCollector returns to the poster
     * instead of retrying.
     */
    private var trailerRetried = false

    /**
     * Looks the views up in the inflated tree rather than in this layout, and returns this.
     */
    private fun initViews(inflated: View): DetailsHeaderView {
        with(inflated) {
            imageView = findViewById(R.id.assetImage)
            imageOverlay = findViewById(R.id.imageOverlay)
            with(findViewById<View>(R.id.rightContainer)) {
                rightContainer = this
                assetTitle = findViewById(R.id.assetTitle)
                assetInfoTextView = findViewById(R.id.assetInfo)
            }
            with(findViewById<View>(R.id.trailerContainer)) {
                // View.findViewById matches the view itself, so this is the same trailer container
                // view.
                trailerContainer = findViewById(R.id.trailerContainer)

                playerView = findViewById(R.id.playerView)
                playerView?.apply {
                    // The player view is wired to playerTrailerManager.player and zoom-cropped.
                    player = playerTrailerManager.player
                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM.let { setResizeMode(it) }
                    // Replaces the trailer play/pause button found by bindViews. From here on,
                    // icon updates from both paths go to the button inside this player view.
                    trailerPlayPauseButton = findViewById(R.id.trailerPlayPauseButton)
                    trailerPlayPauseButton?.setOnClickListener { playerTrailerManager.togglePlayPause() }
                    trailerProgressBar = findViewById(R.id.trailerProgressBar)

                }
            }
        }
        return this
    }

    /**
     * The inflated view gets no parent here; it is reached later through getView.
     */
    fun inflate(inflater: LayoutInflater, context: Context, callback: VodDetailsFragmentCallback) {
        this.fragmentCallback = callback
        inflater.inflate(R.layout.view_details_header, null)
            .also {
                it.isFocusable = true
                initViews(it)
            }
    }

    fun onBind(
        assetDataLoader: AssetDataLoader,
        viewModel: DetailsViewModel,
        asset: ShortAsset,
        pagerCurrentTab: Int
    ) {
        this.asset = asset
        assetInfo = if (asset.isEpisodeOrMovie()) null else asset.episode
        // Replaces the loader given to the constructor, so later owner-icon, background and
        // overlay loads all use this one.
        this.assetDataCollector = assetDataLoader

        assetTitle?.let {
            assetTitle?.text = asset.title
        }
    }

    /**
     * The header's root is taken as the parent of the asset image view.
     */
    fun getView(): View {
        return imageView?.parent as View
    }

    suspend fun playTrailer() {
        asset ?: return
        // The play-icon collection is kept in cancellableJob and the other three in
        // trailerFlowJobs. All are cancelled on a repeat call.
        cancellableJob?.cancel()
        trailerFlowJobs.forEach { it.cancel() }
        trailerFlowJobs.clear()
        // All four collectors run in the fragment's lifecycleScope and receive this header, which
        // is how they reach its private state.
        with(playerTrailerManager) {
            cancellableJob = fragmentCallback.lifecycleScope.launch {
                PlayIconCollector(playIcon, this@DetailsHeaderView).collect()
            }
            trailerFlowJobs += fragmentCallback.lifecycleScope.launch {
                MediaUrlCollector(murl, this@DetailsHeaderView).collect()
            }
            trailerFlowJobs += fragmentCallback.lifecycleScope.launch {
                PlaybackErrorCollector(playbackError, this@DetailsHeaderView).collect()
            }
            trailerFlowJobs += fragmentCallback.lifecycleScope.launch {
                PauseStateCollector(pauseState, this@DetailsHeaderView).collect()
            }
        }
    }

    /**
     * Needs both the overlay view and a bound asset; otherwise it returns without loading
     * anything.
     */
    suspend fun prepareImageOverlay() {
        val imageOverlay = imageOverlay ?: return
        val asset = asset ?: return

        OverlayImageLoader(asset, assetInfo, this, imageOverlay).load()
    }

    /**
     * Passed by reference to TrailerUtils.resetTrailer to show or hide the trailer container.
     */
    private fun setTrailerVisibility(visibility: Int) {
        trailerContainer?.visibility = visibility
    }

    /**
     * The accessors from here on let the nested collector and loader classes reach this header's
     * state.
     */
    private fun getTrailerPlayPauseButton(): FontImageView? {
        return trailerPlayPauseButton
    }

    private fun getCancellableJob(): Job? {
        return cancellableJob
    }

    private fun setCancellableJob(value: Job?) {
        cancellableJob = value
    }

    private fun getAssetDataCollector(): AssetDataLoader {
        return assetDataCollector
    }

    // Reports whether the trailer can be played again.
    private suspend fun resumeTrailerFor(): Boolean {
        // The flag is set before playTrailer, which cancels and restarts every collector. The
        // result is true whenever an asset is bound.
        trailerRetried = true
        playTrailer()
        return asset != null
    }
    
    /**
     * Wraps a Flow<Int> and updates the play/pause icon on each value. Only 3 selects "e94c";
     * every other value selects "e94d".
     */
    class PlayIconCollector(private val collector: Flow<Int>, val playerHeader: DetailsHeaderView) {
        suspend fun collect() = collector.collect(PlayIconEmitter(playerHeader))
        class PlayIconEmitter(val playerHeader: DetailsHeaderView) : FlowCollector<Int> {
            override suspend fun emit(value: Int) {
                playerHeader.getTrailerPlayPauseButton()?.applyIcon(if (value == 3) "e94c" else "e94d")
            }
        }
    }
    /**
     * Reacts only to null. It stops the play-icon collection, hides loading and returns to the
     * poster; non-null URLs are ignored.
     */
    class MediaUrlCollector(private val collector: Flow<MediaUrl?>, val playerHeader: DetailsHeaderView) {
        suspend fun collect() = collector.collect(MediaUrlEmitter(playerHeader))
        class MediaUrlEmitter(val playerHeader: DetailsHeaderView) : FlowCollector<MediaUrl?> {
            override suspend fun emit(value: MediaUrl?) {
                if (value == null) {
                    playerHeader.getCancellableJob()?.cancel()
                    playerHeader.setCancellableJob(null)
                    playerHeader.fragmentCallback.playerController().hideLoading()
                    playerHeader.resetTrailer()
                }
            }
        }
    }
    /**
     * Loading is hidden first. A retry happens only for a bad HTTP status on the first error, and
     * only when an asset is bound; every other case returns to the poster. Example: a first
     * bad-status error sets trailerRetried and replays, and a second error of any kind resets.
     */
    class PlaybackErrorCollector(private val collector: Flow<PlaybackException>, val playerHeader: DetailsHeaderView) {
        suspend fun collect() = collector.collect(PlaybackErrorEmitter(playerHeader))
        class PlaybackErrorEmitter(val playerHeader: DetailsHeaderView) : FlowCollector<PlaybackException> {
            override suspend fun emit(value: PlaybackException) {
                playerHeader.fragmentCallback.playerController().hideLoading()
                if (playerHeader.trailerRetried) {
                    playerHeader.resetTrailer()
                    return
                }
                if (value.errorCode != PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS) {
                    playerHeader.resetTrailer()
                    return
                }
                if (!playerHeader.resumeTrailerFor()) {
                    playerHeader.resetTrailer()
                }
            }
        }
    }
    /**
     * Ignores the emitted value. Every emission pauses the fragment controller's player and shows
     * the "e94d" icon.
     */
    class PauseStateCollector(private val collector: Flow<Boolean>, val playerHeader: DetailsHeaderView) {
        suspend fun collect() = collector.collect(PauseStateEmitter(playerHeader))
        class PauseStateEmitter(val playerHeader: DetailsHeaderView) : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                playerHeader.fragmentCallback.playerController().player.pause()
                playerHeader.getTrailerPlayPauseButton()?.applyIcon("e94d")
            }
        }
    }
    class OverlayImageLoader(
        private val asset: ShortAsset,
        private val assetInfo: ShortAsset?,
        private val vodDetailsHeaderView: DetailsHeaderView,
        private val imageView: ImageView
    ) {

        /**
         * Sources are tried in order: the asset's first overlay, then assetInfo's first overlay
         * (still resolved against asset), then the asset's icon image at AUTOMATICALLY_RESIZABLE
         * size. The view is visible only when one of them gave a URL.
         */
        suspend fun load() {
            val assetImage = resolveAssetImageUrl(
                asset.overlays.firstOrNull(),
                vodDetailsHeaderView.getAssetDataCollector(),
                asset
            ) ?: resolveAssetImageUrl(
                assetInfo?.overlays?.firstOrNull(),
                vodDetailsHeaderView.getAssetDataCollector(),
                asset
            ) ?: asset.images.getIconAndPickQuality(AssetImageSize.AUTOMATICALLY_RESIZABLE)?.getUrl()

            imageView.loadImageOrHide(
                assetImage,
                builder = { it.skipMemoryCache(false) }
            )
            imageView.isVisible = assetImage != null
        }
    }

    /**
     * Loads an image into a view with a centre crop and two linear gradients in theme colours. If
     * loading fails, a font drawable is shown with CENTER_INSIDE instead of FIT_XY.
     */
    class AssetBackgroundLoader(
        private val assetImage: String,
        private val vodDetailsHeaderView: DetailsHeaderView,
        private val imageView: ImageView
    ) {
        fun load() {
            val request = ImageLoader.loadImage(assetImage, GlideEntry.withView(imageView)).skipMemoryCache(false).addScaleTypeListener(ImageView.ScaleType.FIT_XY)
            val placeholder = GlideEntry.withView(imageView).load(createFontDrawable(vodDetailsHeaderView.context))
            request.error(placeholder.addScaleTypeListener(ImageView.ScaleType.CENTER_INSIDE))
                .transform(
                    CenterCrop(),
                    LinearGradientTransformation(
                        1.0f,
                        0.6f,
                        ContextCompat.getColor(vodDetailsHeaderView.context, R.color.bottomBarColor)
                    ),
                    LinearGradientTransformation(
                        .1f,
                        .35f,
                        ContextCompat.getColor(vodDetailsHeaderView.context, R.color.playerBackgroundOverlay),
                        ContextCompat.getColor(vodDetailsHeaderView.context, R.color.backgroundGradientEnd)
                    )
                )
                .into(imageView)
        }
    }

    companion object {
        /**
         * Maximum number of credit roles shown by setupRoleView.
         */
        private const val MAX_CREDITS = 2
        /**
         * Passed as maxItems to formatRoleCredits for each role.
         */
        private const val MAX_CREDITS_ITEMS = 3
    }
}
