/*
 * Drives the player's on-screen controls: the play/pause button, a seek bar with thumbnail
 * previews, the live and restart buttons, the ten-second skip icons, a cue button, an ad overlay
 * and a bottom sheet that holds live TV or expert-mode content. The host calls bindControlItems
 * and bindPlayerData to pass in its callbacks and a PlayerDataModel. updatePlayerData stores that
 * model in currentPlayerDataModel and derives the seek bar range, the time labels and the button
 * states from it, and updateProgress refreshes them on each tick. Bottom sheet slides go to
 * updateSheetAlpha, which fades the controls and swaps elevations. The flags isExpertModeEnabled,
 * wasExpanded, disableControls and isDragging are shared by the sheet callbacks, the touch
 * handling and the visibility methods. Touch auto-hide does nothing until setOnToucheListener
 * creates controlsTouchListener.
 */
package app.norvator.tv.norvator.player.ui.controls

import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import app.tracking.EventTracker
import app.tracking.ScreenEventTracker
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.common.SourceOfDuration
import app.norvator.tv.norvator.model.extensions.addIfNotExist
import app.norvator.tv.norvator.model.player.AdsBottomMargins
import app.norvator.tv.norvator.model.player.EventTimeline
import app.norvator.tv.norvator.model.player.EventTimelineCue
import app.norvator.tv.norvator.model.player.PlayerDataModel
import app.norvator.tv.norvator.model.player.NorvatorAdBreakData
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.player.TimelineCueType
import app.norvator.tv.norvator.model.player.getCurrentCue
import app.norvator.tv.norvator.model.player.isOnScreenType
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.mapper.EventTimelineCueMapper
import app.norvator.tv.norvator.player.ui.BasePlayerActivity
import app.norvator.tv.norvator.tvapi.tv.ControlsCollectionView
import app.norvator.tv.norvator.tvapi.tv.expertMode.ExpertModeView
import app.config.isRestartAvailable
import app.player.controls.PlayerListener
import callbacks.ControlItemsCallback
import callbacks.ControlsTouchListener
import callbacks.GestureCallback
import app.cast2.CastState
import app.livetv.AdapterType2
import app.livetv.AssetListener
import com.github.rubensousa.previewseekbar.PreviewBar
import com.github.rubensousa.previewseekbar.PreviewLoader
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import app.config2.FeatureConfig
import app.player.thumbnail.ThumbnailPlayer
import app.player.thumbnail.ThumbnailPreviewer
import app.cache.AppServiceLocator
import app.member.icons.DisplayUtils
import app.playback.AdBreakPlanner
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.launch
import previews.ProgressItem
import previews.StreamType2
import previews.findProgressItemAt
import resources.R
import app.deeplink.isLandscape
import screen.isLargeScreen
import app.deeplink.isPhonePortrait
import app.deeplink.spaceHalf
import direction.Direction
import app.di2.Translator
import tv.norvator.commons.CircleProgressbarCounter
import tv.norvator.commons.custom_seekbar.CustomSeekBar
import tv.norvator.norvator_components.FontIconSet
import tv.norvator.norvator_components.FontImageView
import tv.norvator.norvator_components.fontDrawable
import tv.norvator.norvator_components.R as ComponentsR
import player.R as PlayerR
import theme.R.color as colorRes
import app.ui.support.FadeCallback
import app.ui.support.fadeIn
import app.ui.support.fadeOut
import app.ui.support.formatClockTime
import app.ui.support.playerDurationText
import app.ui.support.hasExpertModeParam
import app.ui.support.setMargins
import app.ui.support.setTextOrHide
import app.extensions.isNotNullAndNotEmpty
import app.extensions.timerFlow
import app.extensions.createViewScope

class PlayerControlsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Injected in the first init block. Several property initializers below call translator while
     * the view is being built, so injection has to happen before them.
     */
    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var flavorConstantsKt: FeatureConfig

    /**
     * Handed to ControlsTouchListener so that touch handling can dismiss the cue button and ask
     * whether a cue or the overlay is currently on screen.
     */
    interface CueButtonCallback {
        fun onCueDismiss()
        fun isCueShowing(): Boolean
    }

    /**
     * Kotlin runs init blocks and property initializers in the order they appear in the source.
     * Inflating here first lets the findViewById calls below find their children. Injecting here
     * first lets the initializers that call translator run without hitting an uninitialized
     * lateinit. Moving this block lower would break both.
     */
    init {
        inflate(context, R.layout.player_controls_view, this)
        ExApplication.component.inject(this)
    }

    /**
     * Its visibility is what counts as "controls shown". isControlsVisible, areControlsGone,
     * showAds and setAdsProgressVisible all read it, and setControlsVisible and
     * animateControlsVisibility change it.
     */
    private val controlsContainer: ConstraintLayout = findViewById(R.id.player_controls_container)

    /**
     * Nullable, and the code treats the sheet as optional. When it is absent, bottomSheetBehavior
     * stays null and every sheet step becomes a no-op.
     */
    private val channelsContainer: ConstraintLayout? = findViewById(R.id.epgChannelsContainer)

    /**
     * Holds the sheet's tab content (live TV or expert mode). updateSheetAlpha drives its tab
     * alpha and background alpha from the sheet slide offset.
     */
    private val controlsCollectionView: ControlsCollectionView = findViewById(R.id.player_controls_collection_view)

    /**
     * Its alpha and elevation always change together with innerControls through setControlsAlpha
     * and setControlsElevation. setBottomSheetHeight reads its elevation to decide whether the two
     * layers need to swap.
     */
    private val controls: ConstraintLayout = findViewById(R.id.controls)

    /**
     * The icon code set on this view also serves as the playing state: isPlaying compares it with
     * the code that setupPlayPauseIcon applies when playing is true.
     */
    private val playPauseIcon: FontImageView = findViewById(R.id.player_controls_play_pause_icon)

    /**
     * The label is translated once at construction. setLiveTVState later changes the tint and the
     * enabled state depending on whether playback is at the live edge.
     */
    private val liveIcon: MaterialButton = findViewById<MaterialButton>(R.id.player_controls_live).apply { text = translator.translate("sg.ui.player.live.label") }

    /**
     * This container, not liveIcon, takes the click. onRestartClicked and onPlayPauseClicked read
     * its visibility and enabled flags as the "not at live edge" signal.
     */
    private val liveIconContainer: FrameLayout = findViewById(R.id.player_controls_live_button)

    /**
     * onPlayPauseClicked reads its visibility to recognise a live stream that supports restart.
     */
    private val restartIcon: FontImageView = findViewById(R.id.player_controls_restart_stream)

    /**
     * Stays visible for live streams but is disabled there (see setupSeekIcons).
     * isSeekForwardEnabled reports that enabled state to callers.
     */
    private val secForwardIcon: FontImageView = findViewById<FontImageView>(R.id.player_controls_fwd).apply {
        applyIcon("e9f0", colorStateList = ContextCompat.getColorStateList(context, R.color.colorWhite))
        contentDescription = translator.translate("sg.ui.tooltip.10fwd")
    }

    /**
     * Hidden entirely for live streams, unlike the forward icon.
     */
    private val secBackwardIcon: FontImageView = findViewById<FontImageView>(R.id.player_controls_rwd).apply {
        applyIcon("e9ee", colorStateList = ContextCompat.getColorStateList(context, R.color.colorWhite))
        contentDescription = translator.translate("sg.ui.tooltip.10rwd")
    }

    private val expertModeIcon: FontImageView = findViewById<FontImageView>(R.id.player_controls_expert_mode_icon).apply {
        applyIcon("e9f1", colorStateList = ContextCompat.getColorStateList(context, R.color.colorPrimaryDark))
    }
    /**
     * Optional in the layout. The label is shown only when the device is not in phone portrait,
     * leaving the icon on its own there.
     */
    private val expertModeLabel: TextView? = findViewById<TextView?>(R.id.player_controls_expert_label)?.apply {
        visibility = if (!context.isPhonePortrait()) VISIBLE else GONE
        text = translator.translate("sg.ui.action.expertmode")
    }

    /**
     * A click only asks the host to turn expert mode on. The local flag changes only when the host
     * calls setExpertModeEnabled or setExpertModeActive.
     */
    private val expertModeButtonContainer: LinearLayout = findViewById<LinearLayout>(R.id.player_controls_expert_mode_button_container).apply {
        setOnClickListener {
            onExpertModeClicked()
        }
        contentDescription = translator.translate("sg.ui.action.expertmode")
    }

    /**
     * Shows progress, ad and fast-forward segments from ProgressItem lists, and thumbnail
     * previews. updateProgress ignores incoming progress while isSeeking is true.
     */
    private val previewSeekBar: CustomSeekBar = findViewById(R.id.player_controls_seekbar)

    /**
     * Handed to each new ThumbnailPreviewer in bindPlayerData as the target for preview images.
     */
    private val previewImageView: ImageView = findViewById(R.id.player_view_image_view)

    /**
     * Shown behind the preview only during a scrub while an ad is playing, and hidden again
     * afterwards.
     */
    private val previewGradientView: View = findViewById(R.id.player_view_image_gradient)

    private val durationText: TextView = findViewById(R.id.player_controls_duration)

    private val progressText: TextView = findViewById(R.id.player_controls_progress)

    /**
     * Receives the player data, cast state, metadata mode and ad-hidden state, and is hidden for
     * the length of a scrub.
     */
    private val playerToolbarView: PlayerToolbarView = findViewById(R.id.player_controls_menu_container)

    /**
     * Kept so that setupScrubListener can remove the previous listener before adding a new one.
     * Without this, every bindPlayerData would stack another listener on the seek bar.
     */
    private var scrubListener: PreviewBar.OnScrubListener? = null

    private var controlItemsCallback: ControlItemsCallback? = null

    private var gestureCallback: GestureCallback? = null

    private var controlsTouchListener: ControlsTouchListener? = null

    /**
     * Created only when channelsContainer exists. Every use is null-safe, so a layout without the
     * sheet runs the same code with the sheet steps skipped.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = channelsContainer?.let {
        BottomSheetBehavior.from(it)
    }

    /**
     * When present, this coordinator rather than controlsCollectionView gets the elevation and
     * visibility changes meant for the sheet.
     */
    private val liveTvBottomSheet: CoordinatorLayout? = findViewById(R.id.live_tv_bottom_sheet_coordinator)

    /**
     * Visibility, text and click listener are all set by showCueButton. shouldShowCueButton and
     * isCueShowing read its visibility.
     */
    private var cueButton: MaterialButton? = findViewById(R.id.player_cue_btn)

    /**
     * On scrub stop, its getStartPosition takes precedence over the seek bar's own progress as the
     * position to load. enablePreview cancels its pending work.
     */
    private var imagePreviewLoader: ThumbnailPreviewer? = null

    /**
     * Shows the seconds left in a commercial segment. showCommercialStatus shows or hides it on
     * every progress tick.
     */
    private val advertisementButton: MaterialButton = findViewById(R.id.player_controls_advertisment_status)

    private var trackSelectionImageView: FontImageView? = findViewById<FontImageView>(R.id.player_controls_track_selection_icon)

    /**
     * The click toggles the orientation lock. The icon shown is refreshed from the host's lock
     * state in setupToolbarListeners and after each toggle.
     */
    private var orientationChangeIcon: FontImageView? = findViewById<FontImageView>(R.id.player_controls_lockorination_change).also { imageView ->
        imageView.setOnClickListener {
            onPlayPauseRotate()
        }
    }

    private var innerControls: ConstraintLayout? = findViewById(R.id.innerControls)

    private var adsCountTextView: TextView? = findViewById<TextView?>(R.id.countTextView)?.apply {
        text = translator.translate("sg.ui.ad")
    }

    private var clickThroughTextView: TextView? = findViewById<TextView?>(R.id.clickThroughTextView)?.apply {
        text = translator.translate("sg.ui.ad.visit_advertiser")
    }

    private var clickThroughContainer: LinearLayout? = findViewById<LinearLayout?>(R.id.clickThroughContainer)

    /**
     * The counter gets its translations through a lambda that calls translator.translateList,
     * passing an empty list when the arguments are null.
     */
    private var circleProgressbarCounter: CircleProgressbarCounter? = findViewById<CircleProgressbarCounter?>(R.id.circleCounter)?.apply {
        setTranslations(colorRes.primaryOrBrand) { key, args -> translator.translateList(key, args.orEmpty()) }
    }

    private var skipAdsButton: MaterialButton? = findViewById(R.id.skipAdsButton)

    private var adsContainer: ConstraintLayout? = findViewById(R.id.adsContainer)

    private val innerBottomContainer: ConstraintLayout? = findViewById(R.id.innerBottomContainer)

    private var bottomContainer: ConstraintLayout? = findViewById(R.id.bottomContainer)

    /**
     * Notified whenever showAds actually reveals the ad container, which does not happen when the
     * container was already visible.
     */
    private var adsViewCallback: PlayerListener? = null

    /**
     * Public, and shares its bottom margin with the ad overlay animation. While ads are visible it
     * takes the place of bottomContainer.
     */
    val adsProgressbar: AppCompatSeekBar? = findViewById(R.id.adsProgressBar)

    /**
     * Set by resetControlsState and cleared by updatePlayerData. While it is set,
     * updatePlayPauseState ignores "not playing" updates, so the play/pause icon hidden for the
     * asset switch does not come back as visible before the new data arrives.
     */
    private var awaitingNewAssetData = false

    /**
     * Base bottom padding of the ad counter, including the tablet offset. It is the starting point
     * for the ad margin math and the default in applyAdsMargins.
     */
    private var paddingDefaultCounter: Int = 0

    private var paddingDefaultCountTextView: Int = 0

    private var paddingDefaultProgressbar: Int = 0

    /**
     * Fast-forward intervals mapped to seek bar segments. updateProgress shows the commercial
     * status only when the first item exists and its isSmartlibAd is false.
     */
    private var ffRestrictions: List<ProgressItem>? = ArrayList()

    private var isExpertModeEnabled = false
    /**
     * Set when the user dismisses the cue button, and reset when the cue ends or changes type.
     * While it is set, the same labelled cue is not shown again.
     */
    private var cueButtonDismissed = false

    /**
     * Set by showControlsForExpertMode and cleared whenever the controls are hidden. While it is
     * set, updateSheetAlpha keeps the controls at alpha 0, and keeps the tabs at alpha 0 as well
     * unless expert mode is on.
     */
    private var disableControls: Boolean = false

    /**
     * Set when a slide crosses the middle of the sheet. It is cleared on collapse, on intermediate
     * states, or 250 ms after expansion. While it is true, handleOutsideTouch does not collapse
     * the sheet on outside touches.
     */
    private var isDragging: Boolean = false

    /**
     * Set when the sheet expands or when bindGestureCallback runs in expert mode, and cleared by
     * setControlsVisible(false). While it is true, slides keep both the tabs alpha and the
     * controls alpha at 0.
     */
    private var wasExpanded: Boolean = false

    /**
     * Limits the swipe analytics event to one per gesture. It is re-armed when the sheet settles
     * expanded or collapsed, and cleared before a programmatic expansion so that no swipe is
     * reported for it.
     */
    private var isUserGestureAvailableForEvent = true

    private var isInMetaDataMode: Boolean = false

    private var isRestartEnabled = false

    /**
     * True between scrub start and stop. It keeps player progress ticks from moving the bar under
     * the user's finger.
     */
    private var isSeeking = false

    /**
     * The single source for every derived label and state. Several setters copy it with one field
     * changed and do nothing while it is null.
     */
    private var currentPlayerDataModel: PlayerDataModel? = null
    /**
     * The last cue acted on. isCueChanged compares its type with each new cue, and showCueButton
     * overwrites it, with null when hiding.
     */
    private var currentCuePoint: EventTimelineCue? = null

    /**
     * A drag counts once the slide offset is between 40% and 60%, so small jiggles near either end
     * do not fire onDragStarted.
     */
    private val halfExpandRange = (0.4f..0.6f)

    private val cueButtonCallback = object : CueButtonCallback {
        // Hides the cue button for the current cue and also closes the overlay if one is showing,
        // so a single dismissal clears both.
        override fun onCueDismiss() {
            cueButtonDismissed = true
            cueButton?.visibility = GONE
            this@PlayerControlsView.gestureCallback?.let { callback ->
                if (callback.isOverlayVisible()) {
                    callback.hideControls()
                }
            }
        }

        // True if either the cue button or the gesture overlay is on screen. It is false when no
        // gesture callback is bound and the button is gone.
        override fun isCueShowing(): Boolean =
            cueButton?.isVisible == true ||
                this@PlayerControlsView.gestureCallback?.isOverlayVisible() == true
    }

    /**
     * Starts with the controls raised above the sheet (100 over 1), matching a collapsed sheet.
     * setBottomSheetHeight swaps them once the sheet opens past 10%.
     */
    init {
        setControlsElevation(TOP_ELEVATION)
        (liveTvBottomSheet ?: controlsCollectionView).elevation = BOTTOM_ELEVATION
        // Tablets get an extra bottom offset for the ad counter
        val tabletPadding = if (DisplayUtils.isTabletDevice(context)) {
            context.resources.getDimensionPixelSize(PlayerR.dimen.ads_counter_tablet_padding)
        } else {
            0
        }
        // For example, with a 40 px counter padding plus a 24 px tablet padding, both the
        // counter's initial bottom padding and the default ad margins start at 64 px.
        paddingDefaultCounter = context.resources.getDimensionPixelSize(ComponentsR.dimen.ads_counter_padding) + tabletPadding
        paddingDefaultCountTextView = context.resources.getDimensionPixelSize(ComponentsR.dimen.ads_count_text_padding)
        paddingDefaultProgressbar = context.resources.getDimensionPixelSize(PlayerR.dimen.ads_progressbar_padding)
        circleProgressbarCounter?.let {
            it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, paddingDefaultCounter)
        }
    }

    /**
     * Resolved from AppServiceLocator on every access rather than stored.
     */
    private val amplitudeAnalytics: EventTracker
        get() = AppServiceLocator.instance()

    private val analytics: ScreenEventTracker
        get() = AppServiceLocator.tracker

    /**
     * Landscape ignores the given inset and uses a fixed dimension instead. Other orientations pad
     * the toolbar top by exactly the inset passed in.
     */
    fun applyTopInset(topInset: Int) {
        val newTopInset = when {
            context.isLandscape() -> context.resources.getDimensionPixelSize(ComponentsR.dimen.toolbar_landscape_top_padding)
            else -> topInset
        }
        playerToolbarView.updatePadding(top = newTopInset)
    }

    /**
     * Maps the slide offset to a 0..1 visibility ramp that starts at 20%. For example, 0.2 gives
     * 0, 0.6 gives 1.25 × 0.4 = 0.5, and 1.0 gives 1.0. The tabs fade in along this ramp while the
     * controls fade out at 1 minus the ramp, unless wasExpanded or disableControls forces the
     * controls to 0.
     */
    private fun updateSheetAlpha(slideOffset: Float) {
        val visibilityOffset = 1.25f * (slideOffset - 0.2f).coerceAtLeast(0f)
        controlsCollectionView.setTabsAlphaAndHeight(
            when {
                !wasExpanded && (isExpertModeEnabled || !disableControls) -> visibilityOffset
                else -> 0f
            },
        )

        setBottomSheetHeight(slideOffset)

        val controlsAlpha = when {
            wasExpanded || disableControls -> 0f
            else -> 1f - visibilityOffset
        }
        setControlsAlpha(controlsAlpha)
        // While ads are visible, the ad container follows the ramp on its own instead of copying
        // the controls alpha, so it stays visible even when the controls are forced to 0.
        adsContainer?.alpha = when {
            isAdsVisible() -> 1f - visibilityOffset
            else -> controlsAlpha
        }

        // The drawable is mutated before its alpha is set, so the change stays on this background.
        // An alpha of 0.5 becomes 127 out of 255.
        controlsCollectionView.background?.mutate()?.alpha = (255 * controlsAlpha).toInt()
    }

    /**
     * Below 10% the controls sit above the sheet, and from 10% up the sheet sits above the
     * controls. The checks against 1f and 100f, the two elevation constants, mean the swap only
     * runs when the current layering is the other one.
     */
    private fun setBottomSheetHeight(slideOffset: Float) {
        when {
            slideOffset >= 0.1f && controls.elevation != 1f -> {
                setControlsElevation(BOTTOM_ELEVATION)
                (liveTvBottomSheet ?: controlsCollectionView).elevation = TOP_ELEVATION
            }
            slideOffset < 0.1f && controls.elevation != 100f -> {
                setControlsElevation(TOP_ELEVATION)
                (liveTvBottomSheet ?: controlsCollectionView).elevation = BOTTOM_ELEVATION
            }
        }
    }

    /**
     * Controls and inner controls always share one alpha, so every caller changes both together.
     */
    private fun setControlsAlpha(alpha: Float) {
        controls.alpha = alpha
        innerControls?.alpha = alpha
    }

    private fun setControlsElevation(elevation: Float) {
        controls.elevation = elevation
        innerControls?.elevation = elevation
    }

    /**
     * Toggles the orientation lock and records a rotate event.
     */
    private fun onPlayPauseRotate() {
        toggleOrientationLock()
        amplitudeAnalytics.eventTag("player_button_rotate")
    }

    private fun onExpertModeClicked() {
        controlItemsCallback?.onExpertModeChanged(true)
        amplitudeAnalytics.eventTag("player_button_expertmode")
    }

    /**
     * With no callback bound, or an unknown state, the when falls through to the empty branch and
     * nothing changes. Each branch sets the opposite lock and the matching icon.
     */
    @UnstableApi
    private fun toggleOrientationLock() {
        when (controlItemsCallback?.getPlayerState()) {
            BasePlayerActivity.OrientationLock.UNLOCK -> {
                controlItemsCallback?.setPlayerState(BasePlayerActivity.OrientationLock.LOCK)
                orientationChangeIcon?.applyIcon("ea0f")
            }
            BasePlayerActivity.OrientationLock.LOCK -> {
                controlItemsCallback?.setPlayerState(BasePlayerActivity.OrientationLock.UNLOCK)
                orientationChangeIcon?.applyIcon("e9ff")
            }
            else -> {}
        }
    }

    /**
     * Registers the sheet callback first. If expert mode is already on, wasExpanded is set so
     * later slides keep the controls hidden. The tabs start at full height and alpha in expert
     * mode, and at 0 otherwise.
     */
    fun bindGestureCallback(gestureCallback: GestureCallback) {
        setupBottomSheetCallback(gestureCallback)
        val isExpertModeEnabled = isExpertModeEnabled
        if (isExpertModeEnabled) {
            wasExpanded = true
        }
        controlsCollectionView.setTabsAlphaAndHeight(if (isExpertModeEnabled) 1f else 0f)
    }

    /**
     * The sheet is forced to collapsed before the callback is attached, so binding always starts
     * from the collapsed state.
     */
    private fun setupBottomSheetCallback(gestureCallback: GestureCallback) {
        bottomSheetBehavior?.let { behavior ->
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        // The sheet is now considered expanded. If a drag led here, isDragging is
                        // cleared only after the hysteresis delay. Swipe analytics are re-armed.
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            wasExpanded = true
                            launchDraggingHysteresis()
                            isUserGestureAvailableForEvent = true
                        }
                        // Any settle or intermediate state ends the drag right away. Only
                        // collapsed also re-arms swipe analytics.
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            isDragging = false
                            isUserGestureAvailableForEvent = true
                        }
                        else -> isDragging = false
                    }
                }

                // Every slide updates alphas and elevations, but only offsets inside
                // halfExpandRange count as the start of a drag.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    updateSheetAlpha(slideOffset)
                    if (slideOffset in halfExpandRange) {
                        onDragStarted(gestureCallback)
                    }
                }
            })
        }
    }

    /**
     * Keeps isDragging true for 250 ms after expansion, then clears it when timerFlow emits.
     * Touches from the end of the drag gesture therefore do not count as outside taps that would
     * collapse the sheet.
     */
    private fun launchDraggingHysteresis() {
        if (isDragging) {
            createViewScope().launch {
                timerFlow(DRAGGING_HYSTERESIS_IN_MILLIS, TimeUnit.MILLISECONDS).collect {
                    isDragging = false
                }
            }
        }
    }

    /**
     * The direction comes from the state: wasExpanded with a last stable state of expanded means a
     * swipe down, and a sheet not expanded yet means a swipe up. Each reports at most once until
     * the flag is re-armed. A downward drag also shows the controls.
     */
    private fun onDragStarted(gestureCallback: GestureCallback) {
        isDragging = true
        if (wasExpanded) {
            gestureCallback.changeControlsVisibility(true, true)
            if (isUserGestureAvailableForEvent) {
                if (bottomSheetBehavior?.lastStableState == BottomSheetBehavior.STATE_EXPANDED) {
                    isUserGestureAvailableForEvent = false
                    amplitudeAnalytics.eventPlayerGesturesSwipe(Direction.DOWN, "zapperbar")
                }
            }
        } else {
            if (isUserGestureAvailableForEvent) {
                if (bottomSheetBehavior?.lastStableState != BottomSheetBehavior.STATE_EXPANDED) {
                    isUserGestureAvailableForEvent = false
                    amplitudeAnalytics.eventPlayerGesturesSwipe(Direction.UP, "zapperbar")
                }
            }
        }
    }

    /**
     * Children receive the event first, but the view always returns true, so every gesture inside
     * it is consumed. Outside expert mode, each touch also restarts the auto-hide timer.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        super.dispatchTouchEvent(ev)
        if (!isExpertModeEnabled) {
            controlsTouchListener?.restartAutoHide()
        }
        handleOutsideTouch(ev)
        return true
    }

    /**
     * By operator precedence, the check runs when the sheet is expanded and no drag is in
     * progress, or at any time in phone portrait. A touch outside the collection view's on-screen
     * rectangle collapses the sheet, and in expert mode it also hides the controls. This runs for
     * every event, including moves.
     */
    private fun handleOutsideTouch(ev: MotionEvent?) {
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED && !isDragging || context.isPhonePortrait()) {
            val rect = Rect()
            controlsCollectionView.getGlobalVisibleRect(rect)
            if (ev != null && !rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                if (isExpertModeEnabled) {
                    setControlsVisible(visible = false)
                }
            }
        }
    }

    /**
     * Returns early when the container is already visible, so repeated ad updates do not re-apply
     * margins or notify adsViewCallback again. Visible controls push the ad views above the zapper
     * bar, and hidden controls drop them to their default paddings.
     */
    private fun showAds() {
        if (adsContainer?.isVisible == true) return
        setAdsProgressVisible(true)
        if (adsContainer != null) {
            if (controlsContainer.isVisible) {
                applyDefaultAdsMargins()
            } else {
                applyAdsMargins()
            }
        }
        playerToolbarView.setContentHiddenForAd(true)
        setControlsBackground(show = false)
        adsContainer?.visibility = VISIBLE
        adsViewCallback?.onPlayerEvent()
    }

    /**
     * The ad progress bar replaces bottomContainer while ads play. Its alpha follows whether the
     * controls container is shown, so it appears only together with the controls.
     */
    private fun setAdsProgressVisible(isAdsVisible: Boolean) {
        bottomContainer?.visibility = if (isAdsVisible) GONE else VISIBLE
        adsProgressbar?.let {
            it.alpha = if (controlsContainer.isVisible) 1.0f else 0.0f
            it.visibility = if (isAdsVisible) VISIBLE else GONE
        }
    }

    /**
     * A channel needs restart support from both the channel and its current event, or from the
     * channel alone when there is no event. Any other asset uses its episode if there is one,
     * otherwise the asset itself.
     */
    private fun isRestartAvailable(playerDataModel: PlayerDataModel): Boolean {
        return if (playerDataModel.asset is ShortChannel) {
            val channel = playerDataModel.asset
            val currentEvent: ShortAsset? = playerDataModel.episode
            if (currentEvent != null) {
                channel.isRestartAvailable() && currentEvent.isRestartAvailable()
            } else {
                channel.isRestartAvailable()
            }
        } else {
            playerDataModel.episode?.isRestartAvailable() ?: playerDataModel.asset.isRestartAvailable()
        }
    }

    /**
     * Four drawables cover thick or thin crossed with live or VOD. The thick one is used during a
     * scrub. The work is posted so that it runs after the current layout pass. The bottom margin
     * is changed only when isWidthBelow950 is false: 0 while thick and spaceHalf when back to
     * thin.
     */
    private fun updateSeekBarHeight(shouldIncreaseSize: Boolean) {
        val isLive = currentPlayerDataModel?.isLive == true

        val drawableRes = when {
            shouldIncreaseSize && isLive -> PlayerR.drawable.live_th_seekbar
            shouldIncreaseSize && !isLive -> PlayerR.drawable.vod_th_seekbar
            !shouldIncreaseSize && isLive -> PlayerR.drawable.live_seekbar
            else -> PlayerR.drawable.vod_seekbar
        }
        previewSeekBar.post {
            with(previewSeekBar) {
                if (!DisplayUtils.isWidthBelow950(context)) {
                    val bottomMargin = if (shouldIncreaseSize) 0 else context.spaceHalf
                    setMargins(bottom = bottomMargin)
                }
                setProgressHeight(shouldIncreaseSize)
                progressDrawable = AppCompatResources.getDrawable(context, drawableRes)
                requestLayout()
            }
        }
    }

    /**
     * For example, at position 120000 the credits cue at 110000..130000 becomes current. If the
     * last cue had a different type, or there is no cue now, the time info resets and a dismissal
     * no longer holds.
     */
    private fun updateCueState(currentPosition: Long, cuePoints: List<EventTimelineCue>) {
        val currentCue = cuePoints.getCurrentCue(currentPosition)

        if (currentCue == null || isCueChanged(currentCue)) {
            gestureCallback?.resetTimeInfo()
            cueButtonDismissed = false
        }

        when {
            // Credits are shown through the gesture overlay instead of the cue button. The
            // duration is passed only when it comes from TVAPI. Tapping the overlay seeks to the
            // cue's end.
            currentCue != null && currentCue.type == TimelineCueType.CREDITS -> {
                currentCuePoint = currentCue
                val duration = if (currentCue.sourceOfDuration == SourceOfDuration.TVAPI) currentCue.duration else null
                gestureCallback?.showTimeInfo(translator, currentCue.sourceOfDuration, duration) {
                    seekToCue(currentCue)
                }
            }

            // A labelled cue gets the button only when it was not dismissed, is an on-screen type,
            // and either the button is hidden or the cue type changed.
            currentCue != null && currentCue.label != null && !cueButtonDismissed && shouldShowCueButton(currentCue) && currentCue.isOnScreenType() -> {
                showCueButton(true, currentCue)
            }

            // A position with no labelled cue hides a button that is still showing.
            currentCue?.label == null && cueButton?.isVisible == true -> {
                showCueButton(false)
            }
        }
    }

    private fun seekToCue(currentCue: EventTimelineCue?) {
        if (currentCue != null) {
            controlItemsCallback?.seekToPosition(currentCue.endPosition.toLong())
        }
    }

    /**
     * Only a change of type counts as a change. With no previous cue, it is never considered
     * changed.
     */
    private fun isCueChanged(newCue: EventTimelineCue): Boolean {
        val currentCuePoint = currentCuePoint
        return currentCuePoint != null && newCue.type != currentCuePoint.type
    }

    /**
     * Records the cue even when hiding, and hiding records null, which resets the change tracking.
     * Each time the button ends up visible, an impression event is sent and the controls are
     * shown. A hidden button has its click listener removed.
     */
    private fun showCueButton(show: Boolean, cue: EventTimelineCue? = null) {
        currentCuePoint = cue

        cueButton?.run {
            visibility = if (show) VISIBLE else GONE
            text = cue?.label?.let {
                translator.translate(it)
            } ?: ""
            icon = fontDrawable(context, "e9b8")
            if (isVisible) {
                amplitudeAnalytics.eventWhatsDisplayed(cue)
                gestureCallback?.changeControlsVisibility(true, false)
                setOnClickListener {
                    onCueButtonClicked(cue)
                }
            } else {
                setOnClickListener(null)
            }
        }
    }

    /**
     * Records the click, seeks to the cue's end, and hides the button. With a null cue, nothing
     * happens.
     */
    private fun onCueButtonClicked(cue: EventTimelineCue?) {
        cue?.let {
            amplitudeAnalytics.eventWhatsClicked(it)
            controlItemsCallback?.seekToPosition(it.endPosition.toLong())
            showCueButton(false)
        }
    }

    /**
     * Undoes hideControlsForScrub. Background, gradient and preview are touched only while an ad
     * is playing. The background comes back only when the ad overlay is not visible.
     */
    private fun restoreControlsAfterScrub() {
        if (controlItemsCallback?.isAdPlaying() == true) {
            setControlsBackground(!isAdsVisible())
            previewGradientView.visibility = GONE
            previewSeekBar.hidePreview()
        }
        innerBottomContainer?.visibility = VISIBLE
        innerControls?.visibility = VISIBLE
        playerToolbarView.visibility = VISIBLE
    }

    /**
     * Clears the screen around the seek bar during a scrub. Only while an ad is playing does it
     * also drop the background and show the gradient and preview.
     */
    private fun hideControlsForScrub() {
        if (controlItemsCallback?.isAdPlaying() == true) {
            setControlsBackground(false)
            previewGradientView.visibility = VISIBLE
            previewSeekBar.showPreview()
        }
        innerBottomContainer?.visibility = GONE
        innerControls?.visibility = GONE
        playerToolbarView.visibility = GONE
    }

    /**
     * Scrub handling is attached before play/pause handling. Both use the same ThumbnailPlayer.
     */
    private fun setupControlsListeners(
        controlsActionsListener: ThumbnailPlayer,
        controlItemsCallback: ControlItemsCallback,
    ) {
        this.setupScrubListener(controlsActionsListener)
        this.setupPlayPauseListener(controlsActionsListener, controlItemsCallback)
    }

    /**
     * The orientation icon is refreshed from the host's current lock state on every bind, so it
     * stays correct after re-binding.
     */
    private fun setupToolbarListeners(
        controlItemsCallback: ControlItemsCallback,
        gestureCallback: GestureCallback,
        isTrailer: Boolean,
    ) {
        orientationChangeIcon?.apply {
            applyIcon(
                if (controlItemsCallback.getPlayerState() == BasePlayerActivity.OrientationLock.LOCK) {
                    "ea0f"
                } else {
                    "e9ff"
                },
            )
            contentDescription = translator.translate("sg.ui.action.orientation.lock")
        }
        playerToolbarView.bindControlItems(controlItemsCallback, isTrailer)
        setupRestartIconListener(controlItemsCallback)
        setupSeekIconsListener(gestureCallback)
        setupLiveIconListener(controlItemsCallback)
        setupSubtitlesIconListener(controlItemsCallback)
    }

    private fun setupSubtitlesIconListener(controlItemsCallback: ControlItemsCallback) {
        trackSelectionImageView?.let {
            it.setOnClickListener { controlItemsCallback.onTrackSelectionClicked() }
            it.contentDescription = translator.translate("sg.ui.action.lang_subs")
        }
    }

    /**
     * Active means playback is at the live edge: the button gets the live tint and is disabled.
     * Inactive makes it transparent but clickable, so a tap returns to live. Both states make the
     * button visible.
     */
    private fun setLiveTVState(isActive: Boolean) {
        val colorId = if (isActive) colorRes.player_live_indicator else colorRes.transparent
        liveIcon.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(liveIcon.context, colorId))
        liveIcon.isEnabled = !isActive
        liveIcon.isVisible = true
        liveIconContainer.isEnabled = !isActive
        liveIconContainer.isVisible = true
        liveIconContainer.contentDescription = translator.translate("sg.ui.action.livetv")
        liveIconContainer.postRoleAccessibility(AccessibilityRole.BUTTON)
    }

    private fun setupLiveIconListener(controlItemsCallback: ControlItemsCallback) {
        liveIconContainer.setOnClickListener { controlItemsCallback.resetControls() }
    }

    private fun setupRestartIconListener(controlItemsCallback: ControlItemsCallback) {
        with(restartIcon) {
            setOnClickListener { onRestartClicked(controlItemsCallback) }
            contentDescription = translator.translate("sg.ui.action.restart")
        }
    }

    /**
     * onSeekCompleted always runs first. If the live button is visible and enabled, meaning
     * playback is behind live, it asks the host to change layout and stops there. Otherwise it
     * unpauses.
     */
    private fun onRestartClicked(controlItemsCallback: ControlItemsCallback) {
        controlItemsCallback.onSeekCompleted()
        if (liveIconContainer.isVisible && liveIconContainer.isEnabled) {
            controlItemsCallback.onLayoutChanged()
            return
        }
        controlItemsCallback.onPauseChanged(false)
    }

    /**
     * Live streams keep the forward icon visible but disabled and hide the backward icon. Other
     * streams show both and enable forward.
     */
    private fun setupSeekIcons(isLive: Boolean) {
        secForwardIcon.visibility = VISIBLE
        secForwardIcon.isEnabled = !isLive
        secBackwardIcon.visibility = if (isLive) GONE else VISIBLE
        secForwardIcon.invalidate()
    }

    private fun setupSeekIconsListener(gestureCallback: GestureCallback) {
        secBackwardIcon.setOnClickListener { gestureCallback.on10SecBackward(false) }
        secForwardIcon.setOnClickListener { gestureCallback.on10SecForward(false) }
    }

    /**
     * Replaces any earlier listener, so re-binding leaves only one scrub handler.
     */
    private fun setupScrubListener(controlsActionsListener: ThumbnailPlayer) {
        scrubListener?.let { previewSeekBar.removeOnScrubListener(it) }

        scrubListener = object : PreviewBar.OnScrubListener {
            // Pauses playback and enlarges the bar before the user moves it.
            override fun onScrubStart(previewBar: PreviewBar) {
                isSeeking = true
                updateSeekBarHeight(true)
                hideControlsForScrub()
                controlsActionsListener.setPlayWhenReady2(false)
            }

            override fun onScrubMove(
                previewBar: PreviewBar,
                progress: Int,
                fromUser: Boolean,
            ) {
                // Only the text labels follow the finger during a scrub. The bar's own progress is
                // not changed here.
                updateProgressTexts(progress)
            }

            // Resumes playback and loads the preview loader's start position if it has one,
            // otherwise the bar's progress. The controls are restored through the host's runBlock.
            override fun onScrubStop(previewBar: PreviewBar) {
                isSeeking = false
                gestureCallback?.toggleControls()
                controlsActionsListener.setPlayWhenReady2(true)
                val newProgress = imagePreviewLoader?.getStartPosition() ?: previewBar.progress
                controlsActionsListener.setLoadingProgress(newProgress)
                updateSeekBarHeight(false)
                controlItemsCallback?.runBlock {
                    restoreControlsAfterScrub()
                }
            }
        }

        previewSeekBar.addOnScrubListener(scrubListener!!)
    }

    private fun setupPlayPauseListener(
        controlsActionsListener: ThumbnailPlayer,
        controlItemsCallback: ControlItemsCallback,
    ) {
        playPauseIcon.setOnClickListener {
            onPlayPauseClicked(controlItemsCallback, controlsActionsListener)
        }
    }

    /**
     * When the restart icon is shown and the live button is visible but disabled (a restartable
     * live stream at the live edge), the overlay is hidden and playback is paused directly. In
     * every other case the overlay is hidden only once the player reports ready.
     */
    private fun onPlayPauseClicked(
        controlItemsCallback: ControlItemsCallback,
        controlsActionsListener: ThumbnailPlayer,
    ) {
        if (restartIcon.visibility == VISIBLE && liveIconContainer.visibility == VISIBLE && !liveIconContainer.isEnabled) {
            controlItemsCallback.hideOverlay()
            controlItemsCallback.onPauseChanged(true)
            return
        }

        controlsActionsListener.addReadyCallback {
            controlItemsCallback.hideOverlay()
        }
    }

    /**
     * The icon disappears only while playing something that cannot be paused. For example, a
     * channel without restart shows no pause button, while a VOD asset or a restartable channel
     * does. The accessibility text names the action a tap would take.
     */
    fun setupPlayPauseIcon(playing: Boolean) {
        playPauseIcon.apply {
            applyIcon(
                FontIconSet.getPlayPauseIconCode(playing),
            )
            visibility = if (playing && currentPlayerDataModel?.let { !canStreamBePaused(it) } == true) {
                View.GONE
            } else {
                View.VISIBLE
            }
            contentDescription = translator.translate(if (playing) "sg.ui.action.pause" else "sg.ui.action.resume")
        }
    }

    private fun FontIconSet.getPlayPauseIconCode(isPlaying: Boolean): String = if (isPlaying) {
        "e9ef"
    } else {
        "e9ed"
    }

    /**
     * Each timeline cue position is mapped through restorePosition. Without a current model, the
     * result is dropped.
     */
    fun setEventTimeline(eventTimeline: EventTimeline?, restorePosition: (Long) -> Long) {
        val cuePoints = eventTimeline?.let { timeline ->
            EventTimelineCueMapper.map(timeline) { restorePosition(it) }
        }
        currentPlayerDataModel = currentPlayerDataModel?.copy(timelineCues = cuePoints)
    }

    /**
     * Updates the model and the restriction list. The bar's whole-progress segments are replaced
     * only when the mapped list is non-empty, so a null or empty list leaves the old ones in
     * place.
     */
    fun setFfIntervals(ffIntervals: List<StreamInterval>?) {
        currentPlayerDataModel = currentPlayerDataModel?.copy(ffIntervals = ffIntervals)
        val mappedIntervals = mapFfIntervals(ffIntervals)
        ffRestrictions = mappedIntervals
        mappedIntervals.takeIf { it.isNotNullAndNotEmpty() }?.let {
            previewSeekBar.setWholeProgressItems(it)
        }
    }

    private fun mapFfIntervals(ffIntervals: List<StreamInterval>?): List<ProgressItem>? =
        ffIntervals?.let { AdBreakPlanner.buildSegments(it) }

    /**
     * Reads the playing state back from the icon code that setupPlayPauseIcon applies for playing
     * true.
     */
    fun isPlaying() = playPauseIcon.iconCode == "e9ef"

    fun resetForNewAsset() {
        resetControlsState()
    }

    /**
     * Returns false when there is no model or no cues.
     */
    fun hasCreditsCue(): Boolean = currentPlayerDataModel?.timelineCues?.any { it.type == TimelineCueType.CREDITS } ?: false

    /**
     * Builds a new list so the stored model is replaced by a copy rather than changed in place.
     * The CREDITS predicate is what is passed to addIfNotExist. With no model, nothing is stored.
     */
    fun addTimelineCue(cue: EventTimelineCue) {
        val cues = ArrayList(currentPlayerDataModel?.timelineCues ?: emptyList())
        cues.addIfNotExist(cue) { it.type == TimelineCueType.CREDITS }
        currentPlayerDataModel = currentPlayerDataModel?.copy(timelineCues = cues)
    }

    fun pauseControlsTouch() {
        controlsTouchListener?.restartAutoHide()
    }

    fun resumeControlsTouch() {
        controlsTouchListener?.cancelAutoHide()
    }

    /**
     * While awaitingNewAssetData is set, only "playing" updates get through.
     */
    fun updatePlayPauseState(isPlaying: Boolean) {
        if (!isPlaying && awaitingNewAssetData) return
        setupPlayPauseIcon(isPlaying)
    }

    /**
     * Hides the play, restart and live buttons and clears the bar's segments until
     * updatePlayerData arrives.
     */
    fun resetControlsState() {
        playPauseIcon.visibility = GONE
        restartIcon.visibility = GONE
        liveIconContainer.visibility = GONE
        awaitingNewAssetData = true
        previewSeekBar.clearProgressItems()
    }

    /**
     * Keeps the model's flag and the view's flag in step. The model flag is skipped when there is
     * no model.
     */
    fun setExpertModeEnabled(value: Boolean) {
        currentPlayerDataModel?.isExpertModeEnabled = value
        isExpertModeEnabled = value
    }

    fun isExpertModeOn(): Boolean = isExpertModeEnabled

    /**
     * Turning it on shows the controls at alpha 0, opens the tabs fully and calls
     * resumeControlsTouch. Turning it off only clears the flag.
     */
    fun setExpertModeActive(isExpertModeEnabled: Boolean) {
        setExpertModeEnabled(isExpertModeEnabled)
        if (isExpertModeEnabled) {
            showControlsForExpertMode(context.isPhonePortrait())
            controlsCollectionView.setTabsAlphaAndHeight(1f)
            resumeControlsTouch()
        }
    }

    /**
     * Shows the container with the controls at alpha 0 and sets disableControls. Outside phone
     * portrait it also expands the sheet, after disarming swipe analytics so this expansion is not
     * logged as a swipe.
     */
    fun showControlsForExpertMode(isPhonePortrait: Boolean) {
        disableControls = true
        setControlsVisible(true, 0f)
        if (!isPhonePortrait) {
            isUserGestureAvailableForEvent = false
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Expert mode puts the sheet above the controls, and normal mode puts the controls above the
     * sheet.
     */
    fun setExpartStyle(isExpertModeEnabled: Boolean) {
        setControlsElevation(if (isExpertModeEnabled) BOTTOM_ELEVATION else TOP_ELEVATION)
        (liveTvBottomSheet ?: controlsCollectionView).elevation = if (!isExpertModeEnabled) BOTTOM_ELEVATION else TOP_ELEVATION
    }

    /**
     * A disabled button stays visible but cannot be clicked or focused, and its label switches to
     * the inactive color.
     */
    fun setExpertModeButton(isButtonVisible: Boolean, isButtonEnabled: Boolean = true) {
        expertModeButtonContainer.isVisible = isButtonVisible
        expertModeButtonContainer.isClickable = isButtonEnabled
        expertModeButtonContainer.isFocusable = isButtonEnabled

        val color = expertModeButtonTextColor(isButtonEnabled)
        expertModeIcon.isEnabled = isButtonEnabled
        expertModeLabel?.setTextColor(color)
    }

    private fun expertModeButtonTextColor(buttonIsActive: Boolean): Int {
        val color: Int = when {
            buttonIsActive -> colorRes.white
            else -> colorRes.expertMode_button_inactive
        }
        return ResourcesCompat.getColor(context.resources, color, null)
    }

    fun setInMetaDataMode(value: Boolean) {
        isInMetaDataMode = value
    }

    /**
     * Live content shows the inner controls only when restart is available. Non-live content, or
     * no model at all, always allows them.
     */
    private fun isInnerControlsAllowed(): Boolean {
        if (currentPlayerDataModel?.isLive == true) {
            currentPlayerDataModel?.apply {
                return isRestartAvailable(this)
            }
        }

        return true
    }

    fun setLiveTvSheetVisible(isVisible: Boolean) {
        (liveTvBottomSheet ?: controlsCollectionView).visibility = if (isVisible) VISIBLE else GONE
    }

    fun setTrackSelectionVisible(shouldShow: Boolean) {
        trackSelectionImageView?.visibility = if (shouldShow) VISIBLE else GONE
    }

    fun setAdsViewCallback(callback: PlayerListener) {
        adsViewCallback = callback
    }

    /**
     * Playing-now is true if either the asset or the episode offers replay. The counter is updated
     * first, then the progress bar, reveal, click-through and skip are set up. The inner controls
     * are hidden while the overlay is visible.
     */
    fun setAdsContainerParams(adBreakData: NorvatorAdBreakData) {
        val playingNow = (
            (currentPlayerDataModel?.asset as? RaldaLio)?.isReplayAvailable == true ||
                (currentPlayerDataModel?.episode as? RaldaLio)?.isReplayAvailable == true
            )

        circleProgressbarCounter?.updateAdBreak(adBreakData, currentPlayerDataModel?.isLive ?: false, playingNow)
        setAdProgressbar(adBreakData)
        showAds()
        setupAdsClickThroughIfNecessary(adBreakData)
        setupSkipAdButton(adBreakData)
        setInnerControlsHidden(isAdsVisible())
    }

    /**
     * Moves the ad views to the raised margins used when the controls are visible. The zapper bar
     * offset applies only to live content.
     */
    fun applyDefaultAdsMargins() {
        val (counterMarginBottom, countTextMarginBottom, countProgressbarMarginBottom) =
            computeAdsMargins(getZapperBarPaddingBottom())
        applyAdsMargins(
            counterMarginBottom = counterMarginBottom,
            countTextMarginBottom = countTextMarginBottom,
            countProgressbarMarginBottom = countProgressbarMarginBottom,
        )
    }

    /**
     * Each margin defaults to the value read at construction. The counter uses bottom padding,
     * while the click-through and progress bar use bottom margins.
     */
    fun applyAdsMargins(
        counterMarginBottom: Int = paddingDefaultCounter,
        countTextMarginBottom: Int = paddingDefaultCountTextView,
        countProgressbarMarginBottom: Int = paddingDefaultProgressbar,
    ) {
        circleProgressbarCounter?.let {
            it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, counterMarginBottom)
        }
        clickThroughContainer?.setMargins(bottom = countTextMarginBottom)
        adsProgressbar?.setMargins(bottom = countProgressbarMarginBottom)
    }

    /**
     * The listener is attached only for a non-null URL. The container is shown only for a
     * non-blank one, so a blank URL gives no visible link.
     */
    private fun setupAdsClickThroughIfNecessary(adBreakData: NorvatorAdBreakData) {
        adBreakData.currentAd.clickUrl?.let { url ->
            clickThroughTextView?.setOnClickListener { openClickThroughUrl(url) }
        }
        clickThroughContainer?.let {
            val hasClickUrl = !adBreakData.currentAd.clickUrl.isNullOrBlank()
            it.isVisible = hasClickUrl
        }
    }

    private fun openClickThroughUrl(url: String) {
        controlItemsCallback?.openClickUrl(url)
    }

    /**
     * Progress is measured from the current ad's start. For example, a stream progress of 15000
     * with an ad starting at 10000 and lasting 30000 shows 5000 of 30000.
     */
    private fun setAdProgressbar(adBreakData: NorvatorAdBreakData) {
        val progress = (adBreakData.streamProgress - adBreakData.currentAd.start).toInt()

        adsProgressbar?.let {
            it.visibility = VISIBLE
            it.max = adBreakData.currentAd.duration.toInt()
            it.progress = progress
            it.contentDescription = translator.translate("sg.ui.tooltip.avod_progress", progress)
        }
    }

    private fun setInnerControlsHidden(isHidden: Boolean) {
        innerControls?.isVisible = !isHidden
    }

    /**
     * Skipping restores the background, hides the overlay, asks the host to resume at the break's
     * end for this ad, and tracks the skip.
     */
    private fun setupSkipAdButton(adBreakData: NorvatorAdBreakData) {
        circleProgressbarCounter?.setSkipClickListener {
            setControlsBackground(show = true)
            adsContainer?.visibility = GONE
            controlItemsCallback?.resumeAfterBreak(adBreakData.adBreakData.end, adBreakData.currentAd.id)
            analytics.trackAdSkipped(adBreakData.currentAd.id)
        }
    }

    /**
     * Restores the toolbar, bottomContainer, background and inner controls. The counter is reset
     * so the next break starts fresh.
     */
    fun resetAdsState() {
        playerToolbarView.setContentHiddenForAd(false)
        setAdsProgressVisible(isAdsVisible = false)
        setControlsBackground(show = true)
        adsContainer?.visibility = GONE
        circleProgressbarCounter?.resetInitialized()
        setInnerControlsHidden(isAdsVisible())
    }

    /**
     * A new overlay color drawable is created on every show. Hiding removes the background
     * entirely.
     */
    private fun setControlsBackground(show: Boolean) {
        controlsContainer.background = if (show) {
            ColorDrawable(
                ContextCompat.getColor(
                    context,
                    colorRes.playerBackgroundOverlay,
                ),
            )
        } else {
            null
        }
    }

    /**
     * Only swaps the drawable, with no height or margin change, unlike updateSeekBarHeight.
     */
    private fun updateSeekBarStyle(newIsLive: Boolean) {
        val drawable = when {
            newIsLive -> PlayerR.drawable.live_seekbar
            else -> PlayerR.drawable.vod_seekbar
        }
        previewSeekBar.progressDrawable = AppCompatResources.getDrawable(context, drawable)
    }

    /**
     * Clears disableControls before hiding, so the next show starts at normal alpha.
     */
    fun zeroControls() {
        disableControls = false
        setControlsVisible(false)
    }

    /**
     * Fades the parts that are allowed: bottomContainer only without ads, and innerControls only
     * when isInnerControlsAllowed. The seek bar, channels and toolbar always fade in. Only the
     * bottomContainer fade reports to the callback.
     */
    private fun showControlsAnimated(alphaAnimatorListener: FadeCallback?) {
        if (!isAdsVisible()) {
            bottomContainer?.fadeIn(
                duration = ANIMATION_DURATION,
                callback = alphaAnimatorListener,
            )
        }

        if (isInnerControlsAllowed()) {
            innerControls?.fadeIn(
                duration = ANIMATION_DURATION,
            )
        }
        previewSeekBar.fadeIn(
            duration = ANIMATION_DURATION,
        )
        channelsContainer?.fadeIn(
            duration = ANIMATION_DURATION,
        )
        playerToolbarView.showAnimated(ANIMATION_DURATION)
    }

    /**
     * Fades the whole controls container in or out over 500 ms and reports through the callback.
     */
    fun animateControlsVisibility(show: Boolean, alphaAnimatorListener: FadeCallback) {
        if (show) {
            controlsContainer.fadeIn(
                duration = ANIMATION_DURATION,
                callback = alphaAnimatorListener,
            )
        } else {
            controlsContainer.fadeOut(ANIMATION_DURATION, callback = alphaAnimatorListener)
        }
    }

    fun isAdsVisible(): Boolean = adsContainer?.isVisible == true

    /** Where the ad counter and its text start when they slide in: their default bottom paddings. */
    val adsStartX: Int
        get() = paddingDefaultCounter

    /**
     * Default bottom padding of the ad click-through text, the counterpart of adsStartX.
     */
    val adsStartY: Int
        get() = paddingDefaultCountTextView

    /**
     * Moves the counter and text between their default and raised margins. For example, with a
     * default counter padding of 64, a raised margin of 200 and a difference of 136, showing at
     * time 0.5 gives 64 + 68 = 132, and hiding gives 200 − 68 = 132. The progress bar margin stays
     * raised while its alpha fades.
     */
    private fun createAdsAnimation(isControlsVisible: Boolean): Animation {
        val (counterMarginBottom, countTextMarginBottom, countProgressbarMarginBottom) = computeAdsMargins(getZapperBarPaddingBottom())
        val counterDiff = counterMarginBottom - paddingDefaultCounter
        val countTextDiff = countTextMarginBottom - paddingDefaultCountTextView

        return object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                // Moves the ad views between their default margins and the margins above the controls
                val counterMargin = if (isControlsVisible) {
                    paddingDefaultCounter + (counterDiff * interpolatedTime).toInt()
                } else {
                    counterMarginBottom - (counterDiff * interpolatedTime).toInt()
                }
                val countTextMargin = if (isControlsVisible) {
                    paddingDefaultCountTextView + (countTextDiff * interpolatedTime).toInt()
                } else {
                    countTextMarginBottom - (countTextDiff * interpolatedTime).toInt()
                }
                applyAdsMargins(counterMargin, countTextMargin, countProgressbarMarginBottom)
                adsProgressbar?.alpha = if (isControlsVisible) interpolatedTime else 1f - interpolatedTime
            }
        }.apply {
            duration = ANIMATION_DURATION
        }
    }

    /**
     * Only live content in narrow or landscape layouts gets the offset: zapper bar height minus
     * overlap, for example 120 − 20.5 = 99 after truncation. Everything else gets 0.
     */
    private fun getZapperBarPaddingBottom(): Int {
        return if (currentPlayerDataModel?.isLive == true) {
            when {
                DisplayUtils.isWidthBelow950(context) || context.isLandscape() -> (
                    resources.getDimensionPixelSize(
                        PlayerR.dimen.zapper_bar_height,
                    ) - resources.getDimension(PlayerR.dimen.zapper_bar_overlap)
                    ).toInt()
                else -> 0
            }
        } else {
            0
        }
    }

    /**
     * For example, with an ads margin of 32 and an offset of 99, the base is 131. That gives a
     * counter of 64 + 131, text of 131 + the text padding, and a progress bar of 99 + its own
     * padding, which does not include the ads margin.
     */
    private fun computeAdsMargins(
        zapperBarPaddingBottom: Int,
    ): AdsBottomMargins {
        val baseMargin = resources.getDimensionPixelSize(PlayerR.dimen.ads_bottom_margin) + zapperBarPaddingBottom
        return AdsBottomMargins(
            paddingDefaultCounter + baseMargin,
            baseMargin + paddingDefaultCountTextView,
            zapperBarPaddingBottom + paddingDefaultProgressbar,
        )
    }

    /**
     * Runs only while the overlay is visible. Any running animation is cleared first, so repeated
     * calls restart the motion instead of stacking it.
     */
    fun hideAdsAnimated(isControlsVisible: Boolean) {
        adsContainer?.let { container ->
            if (container.isVisible) {
                container.clearAnimation()
                container.startAnimation(createAdsAnimation(isControlsVisible))
            }
        }
    }

    /**
     * Clears the awaiting flag and stores the model before deriving anything, because the later
     * steps read currentPlayerDataModel. The expert button follows the episode if there is one,
     * otherwise the asset.
     */
    private fun updatePlayerData(playerDataModel: PlayerDataModel) {
        awaitingNewAssetData = false
        currentPlayerDataModel = playerDataModel
        updateSeekBar(playerDataModel)
        updateControlsState(playerDataModel)
        playerToolbarView.bindPlayerData(playerDataModel)
        setExpertModeButton((playerDataModel.episode ?: playerDataModel.asset).hasExpertModeParam())
        selectCurrentChannel()
    }

    /**
     * The restrictions are re-mapped from this model on every update, replacing any set earlier
     * through setFfIntervals.
     */
    private fun updateSeekBar(playerDataModel: PlayerDataModel) {
        ffRestrictions = mapFfIntervals(playerDataModel.ffIntervals)
        val position = getPlaybackPosition(playerDataModel)
        updateDurationText(playerDataModel, position)
        updateProgressText(playerDataModel, position)
        setupSeekBar(getPlaybackDuration(playerDataModel).toInt(), position.toInt(), playerDataModel.isLive, ffRestrictions)
    }

    private fun updateControlsState(playerDataModel: PlayerDataModel) {
        updateLiveState(playerDataModel.isRestart, playerDataModel.isLive, isRestartAvailable(playerDataModel), playerDataModel.isPlaying)
        setupSeekIcons(playerDataModel.isLive)
        updateSeekBarStyle(playerDataModel.isLive)
    }

    /**
     * A live stream with restart shows the inner controls and the restart icon and marks the live
     * edge. A live stream without restart hides the inner controls. Non-live playback hides
     * restart, and the live button appears only when isRestart is true.
     */
    private fun updateLiveState(isRestart: Boolean, isLive: Boolean, isRestartAvailable: Boolean, isPlaying: Boolean) {
        when {
            isLive && isRestartAvailable -> {
                innerControls?.visibility = VISIBLE
                restartIcon.visibility = VISIBLE
                isRestartEnabled = true
                setLiveTVState(true)
            }
            isLive -> {
                innerControls?.visibility = GONE
                isRestartEnabled = false
            }
            else -> {
                restartIcon.visibility = GONE
                innerControls?.visibility = VISIBLE
                isRestartEnabled = isRestart
                setLiveTVState(!isRestart)
                liveIconContainer.visibility = if (!isRestart) GONE else VISIBLE
            }
        }
        setupPlayPauseIcon(isPlaying)
    }

    /**
     * Preview is enabled only while an ad is playing and the host callback is bound. The bar is
     * not interactive for live streams. Segments are set against the same duration as max.
     */
    private fun setupSeekBar(duration: Int, position: Int, isLive: Boolean, ffRestrictions: List<ProgressItem>?) {
        previewSeekBar.max = duration
        previewSeekBar.progress = position
        previewSeekBar.setPreviewEnabled(controlItemsCallback?.isAdPlaying() == true)
        previewSeekBar.setPreviewThumbTint(previewSeekBar.context.getColor(colorRes.titleColor))
        previewSeekBar.setPreviewLoader(imagePreviewLoader?.let { PreviewLoader(it::accept) })
        previewSeekBar.isEnabled = !isLive
        if (ffRestrictions != null) {
            previewSeekBar.setProgressItems(ffRestrictions, duration.toLong())
        }
    }

    /**
     * Rebuilds the model around the new episode. A restart keeps the current start time, and
     * otherwise the episode's times are used, or 0 for anything that is not a PastAsset. The
     * remaining fields are carried over from the current model.
     */
    fun updateEpisode(epg: ShortAsset, isRestart: Boolean, hasBookmark: Boolean) {
        val asset = epg as? PastAsset
        currentPlayerDataModel?.let { current ->
            updatePlayerData(
                PlayerDataModel(
                    current.asset,
                    epg,
                    if (isRestart) current.startTime else asset?.startTime ?: 0L,
                    asset?.endTime ?: 0L,
                    0L,
                    current.duration,
                    hasBookmark,
                    current.isFav,
                    isRestart,
                    !isRestart,
                    true,
                    current.ffIntervals,
                    current.restartBufferInMillis,
                    current.timelineCues,
                    current.isExpertModeEnabled,
                    current.isInMetaDataMode,
                ),
            )
        }
    }

    /**
     * Selects a program only when the asset is a channel and an episode is known.
     */
    fun selectCurrentChannel() {
        val channelId = currentPlayerDataModel?.asset?.takeIf { it.type == AssetType.CHANNEL }?.id
        val episodeId = currentPlayerDataModel?.episode?.id
        if (channelId != null && episodeId != null) {
            controlsCollectionView.selectProgram(channelId, episodeId)
        }
    }

    /**
     * Live streams position the bar from the clock rather than the reported progress. A restart
     * also fills the secondary progress to the full duration. Cue and commercial checks use the
     * reported progress.
     */
    fun updateProgress(progress: Long) {
        val data = currentPlayerDataModel ?: return
        val duration = getPlaybackDuration(data).toInt()
        val translator = translator

        previewSeekBar.takeUnless { isSeeking }?.apply {
            setProgress(if (data.isLive) getPlaybackPosition(data).toInt() else progress.toInt())
            max = duration
            if (data.isRestart) {
                secondaryProgress = duration
            }
            setDuration(duration.toLong())
            updateContentDescription(translator, progress)
        }
        updateDurationText(data, progress)
        updateProgressText(data, progress)
        data.timelineCues?.takeIf { it.isNotEmpty() }?.let {
            updateCueState(progress, it)
        }
        ffRestrictions?.let {
            val restriction = it.getOrNull(0)
            if (restriction?.isSmartlibAd == false) {
                showCommercialStatus(progress, it)
            }
        }
    }

    /**
     * Used during scrubbing to update the labels from the bar's progress without touching the bar.
     */
    fun updateProgressTexts(progress: Int) {
        currentPlayerDataModel?.let {
            updateDurationText(it, progress.toLong())
            updateProgressText(it, progress.toLong())
        }
    }

    /**
     * The remaining time is whole seconds, truncated. For example, an end time of 90000 at
     * position 60500 gives 29. Any other segment, or no segment, hides the status.
     */
    private fun showCommercialStatus(position: Long, progressItems: List<ProgressItem>) {
        val item = progressItems.findProgressItemAt(position)
        if (item != null && item.streamType == StreamType2.COMMERCIALS) {
            createViewScope().launch {
                advertisementButton.text = translator.translateAsync(
                    "sg.ui.player.commercial.status",
                    ((item.endTime - position) / 1000).toInt().toString(),
                )
                advertisementButton.visibility = VISIBLE
            }
            return
        }
        advertisementButton.visibility = GONE
    }

    /**
     * Without a buffer, the start time is returned. Otherwise the limit is the later of start and
     * now − buffer. For example, with now 10000, buffer 3000, start 5000 and progress 1000, the
     * limit is 7000 and the result is 2000.
     */
    private fun getRestartPosition(
        playerDataModel: PlayerDataModel,
        currentProgress: Long,
    ): Long {
        val bufferSizeSeconds = playerDataModel.restartBufferInMillis ?: return playerDataModel.startTime
        val restartBufferLimit = (now - bufferSizeSeconds).let {
            if (playerDataModel.startTime > it) playerDataModel.startTime else it
        }
        return now - (restartBufferLimit + currentProgress)
    }

    /**
     * Restart and VOD show the remaining time with a minus sign. Live shows the end time as a
     * clock time.
     */
    private fun updateDurationText(playerDataModel: PlayerDataModel, currentProgress: Long) {
        val text = when {
            playerDataModel.isRestart -> "-${getRestartPosition(playerDataModel, currentProgress).playerDurationText()}"
            playerDataModel.isLive -> playerDataModel.endTime.formatClockTime()
            else -> "-${(playerDataModel.duration() - currentProgress).playerDurationText()}"
        }
        this.durationText.text = text
    }

    /**
     * Live shows the start time as a clock time and VOD shows the elapsed time. Restart passes
     * null, which setTextOrHide uses to hide the label.
     */
    private fun updateProgressText(playerDataModel: PlayerDataModel, currentProgress: Long) {
        val progressText = when {
            playerDataModel.isRestart -> null
            playerDataModel.isLive -> playerDataModel.startTime.formatClockTime()
            else -> currentProgress.playerDurationText()
        }
        this.progressText.setTextOrHide(progressText)
    }

    /**
     * For a restart the duration grows with the clock (now − start). Live uses the scheduled end −
     * start, and VOD uses the model's duration.
     */
    private fun getPlaybackDuration(playerDataModel: PlayerDataModel) = when {
        playerDataModel.isRestart -> now - playerDataModel.startTime
        playerDataModel.isLive -> playerDataModel.endTime - playerDataModel.startTime
        else -> playerDataModel.duration()
    }

    /**
     * For live this is the time since start. abs keeps the value non-negative even if the clock is
     * before the start time.
     */
    private fun getPlaybackPosition(playerDataModel: PlayerDataModel) = when {
        playerDataModel.isRestart -> playerDataModel.stopMarkerPosition
        playerDataModel.isLive -> abs(now - playerDataModel.startTime)
        else -> playerDataModel.stopMarkerPosition
    }

    /**
     * Anything that is not a channel can be paused. A channel can be paused only when restart is
     * available.
     */
    private fun canStreamBePaused(playerDataModel: PlayerDataModel) =
        playerDataModel.asset.type != AssetType.CHANNEL || isRestartAvailable(playerDataModel)

    /**
     * Passes every touch to the auto-hide listener. It returns false while the sheet is expanded,
     * so the controls do not consume the touch then.
     */
    private fun onControlsTouch(v: View, event: MotionEvent?): Boolean {
        controlsTouchListener?.touchListener()?.onTouch(v, event)
        return bottomSheetBehavior?.state != BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Also true when a cue of a different type replaces one that is still showing, so the button
     * text follows the new cue.
     */
    private fun shouldShowCueButton(cue: EventTimelineCue): Boolean =
        cueButton?.visibility == GONE || isCueChanged(cue)

    fun isControlsVisible(): Boolean = controlsContainer.isVisible

    val shouldShowUi
        get() = !controlsContainer.isVisible || isInMetaDataMode

    val areControlsGoneOrOnlyMetadata
        get() = !controlsContainer.isVisible || isInMetaDataMode

    val areControlsGone
        get() = !controlsContainer.isVisible

    val anim
        get() = controlsContainer.animation

    fun isExpertModeButtonVisible() = expertModeButtonContainer.isVisible

    fun isCollectionExpanded(): Boolean = controlsCollectionView.isExpanded()

    fun isSeekForwardEnabled(): Boolean = secForwardIcon.isEnabled

    val inMetaDataMode get() = isInMetaDataMode

    /**
     * Returns early when the mode does not change. The background is shown only when leaving
     * metadata mode without ads. The animated path fades the allowed controls in, and the other
     * path shows or hides them immediately.
     */
    fun setMetaDataMode(
        showOnlyMetaData: Boolean,
        alphaAnimatorListener: FadeCallback? = null,
        showWithAnimation: Boolean = false,
    ) {
        if (isInMetaDataMode == showOnlyMetaData) return
        isInMetaDataMode = showOnlyMetaData
        currentPlayerDataModel = currentPlayerDataModel?.copy(isInMetaDataMode = showOnlyMetaData)
        val backgroundVisible = !showOnlyMetaData && !isAdsVisible()
        setControlsBackground(backgroundVisible)
        if (showWithAnimation) showControlsAnimated(alphaAnimatorListener) else applyMetaDataVisibility(showOnlyMetaData)
    }

    fun hideMetaDataMode() {
        setMetaDataMode(false)
    }

    /**
     * Metadata mode hides everything except the toolbar's metadata. bottomContainer also stays
     * hidden while the ad overlay is visible, and inner controls stay hidden whenever they are not
     * allowed.
     */
    private fun applyMetaDataVisibility(show: Boolean) {
        bottomContainer?.visibility = if (show || adsContainer?.isVisible == true) GONE else VISIBLE
        val controlsHidden = show || !isInnerControlsAllowed()
        innerControls?.visibility = if (controlsHidden) GONE else VISIBLE
        previewSeekBar.visibility = if (show) GONE else VISIBLE
        channelsContainer?.visibility = if (show) GONE else VISIBLE
        playerToolbarView.applyMetaDataMode(show)
    }

    /**
     * Hiding while in expert mode first leaves expert mode: it notifies the host, switches back to
     * the live TV tab and shows the sheet except in phone portrait. The controls alpha is forced
     * to 0 while expert mode remains on. Hiding also clears the drag and expansion flags and
     * collapses the sheet.
     */
    fun setControlsVisible(visible: Boolean, controlsAlpha: Float = 1f) {
        if (isExpertModeEnabled && !visible) {
            controlItemsCallback?.onExpertModeChanged(false)
            setExpertModeEnabled(false)
            setTabsVisibleState(false)
            setLiveTvSheetVisible(!context.isPhonePortrait())
        }

        setControlsAlpha(
            when {
                isExpertModeEnabled -> 0f
                else -> controlsAlpha
            },
        )
        controlsContainer.visibility = if (visible) VISIBLE else GONE
        controlItemsCallback?.setControlsGone(areControlsGoneOrOnlyMetadata)
        if (!visible) {
            disableControls = false
            wasExpanded = false
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Chooses which tab the collection view shows by its string id.
     */
    fun setTabsVisibleState(isExpert: Boolean) {
        controlsCollectionView.showOnlyView(
            when {
                isExpert -> "expartModeId"
                else -> "liveTVId"
            },
        )
    }

    /**
     * Cancels any running fade on the container and clears it from the view.
     */
    fun cancelControlsAnimation() {
        controlsContainer.animation?.cancel()
        controlsContainer.clearAnimation()
    }

    fun disablePreview() {
        previewSeekBar.setPreviewEnabled(false)
    }

    /**
     * Enabling the preview also cancels the loader's pending work.
     */
    fun enablePreview() {
        previewSeekBar.setPreviewEnabled(true)
        imagePreviewLoader?.cancel()
    }

    /**
     * Callbacks and the preview loader are stored before updatePlayerData, because setupSeekBar
     * reads controlItemsCallback and imagePreviewLoader. Listeners are attached last, once the
     * model is in place.
     */
    fun bindPlayerData(
        playerDataModel: PlayerDataModel,
        controlsActionsListener: ThumbnailPlayer,
        controlItemsCallback: ControlItemsCallback,
        gestureCallback: GestureCallback,
        newImagePreviewLoader: ThumbnailPreviewer?,
    ) {
        this.controlItemsCallback = controlItemsCallback
        this.gestureCallback = gestureCallback
        newImagePreviewLoader?.setImageView(previewImageView)
        imagePreviewLoader = newImagePreviewLoader
        updatePlayerData(playerDataModel)
        setupToolbarListeners(controlItemsCallback, gestureCallback, playerDataModel.asset is ShortTrailer)
        setupControlsListeners(controlsActionsListener, controlItemsCallback)
    }

    fun bindExpertMode(
        expertModeQuery: String?,
        expertModeCollection: String?,
        viewLifecycleOwner: LifecycleOwner,
        viewModelStoreOwner: ViewModelStoreOwner,
        shortAsset: ShortAsset,
    ) {
        val expertModeListener = object : ExpertModeView.ExpertModeListener {
            // The first tap while the sheet is not expanded only expands it. A tap on the expanded
            // sheet opens the asset details.
            override fun onOtherMatchAsset(asset: ShortAsset) {
                val behavior = bottomSheetBehavior
                if (behavior != null && behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    return
                }
                controlItemsCallback?.showAssetDetails(asset)
            }

            override fun onHeightChanged(height: Int) {
                bottomSheetBehavior?.peekHeight = height
            }

            override fun onAssetSelected(asset: ShortAsset) {
                controlItemsCallback?.showNextAsset(asset)
            }
        }

        controlsCollectionView.showExpertMode(
            expertModeListener,
            expertModeCollection,
            expertModeQuery,
            viewLifecycleOwner,
            viewModelStoreOwner,
            shortAsset,
        )
    }

    fun bindControlItems(
        viewModelStoreOwner: ViewModelStoreOwner,
        viewLifecycleOwner: LifecycleOwner,
        controlItemsCallback: ControlItemsCallback,
        gestureCallback: GestureCallback,
    ) {
        // In the live TV sheet, a tap on a collapsed sheet only expands it, and a tap on the
        // expanded sheet queues the asset. Info taps play the asset directly.
        val assetListener = object : AssetListener {
            override fun onRetry() {
                // Not required to implement
            }

            override fun onAssetClick(asset: ShortAsset) {
                bottomSheetBehavior?.let {
                    if (it.state == BottomSheetBehavior.STATE_EXPANDED) {
                        controlItemsCallback.queueAsset(asset)
                    } else {
                        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }

            override fun onHeightChanged(height: Int) {
                bottomSheetBehavior?.peekHeight = height
            }

            override fun onAssetInfo(asset: ShortAsset) {
                controlItemsCallback.playAsset(asset)
            }
        }

        // Raises the controls above the zapper bar by its height minus the overlap, truncated to
        // whole pixels.
        val controlsLayParams = (controls.layoutParams as ConstraintLayout.LayoutParams).apply {
            setMargins(
                0,
                0,
                0,
                (resources.getDimensionPixelSize(
                    PlayerR.dimen.zapper_bar_height,
                ) - resources.getDimension(PlayerR.dimen.zapper_bar_overlap)).toInt(),
            )
        }
        controls.layoutParams = controlsLayParams

        bindGestureCallback(gestureCallback)

        controlsCollectionView.bindLiveTv(
            viewModelStoreOwner,
            viewLifecycleOwner,
            AdapterType2.LINEAR_PLAYER,
            assetListener,
            null,
        )

        // Without a sheet there will be no slide callbacks, so the fully open state is applied
        // once. Tabs get alpha 1 when allowed, the controls get 1 − 1.0 = 0, and the sheet layer
        // sits above the controls.
        if (bottomSheetBehavior == null) {
            updateSheetAlpha(1f)
        }
    }

    /**
     * The cast icon is visible whenever casting is not unavailable, subject to the trailer flag,
     * and its look follows the state.
     */
    fun updateCastState(castState: CastState, isTrailer: Boolean) {
        playerToolbarView.updateCastIconVisibility(castState != CastState.STATE_UNAVAILABLE, isTrailer)
        playerToolbarView.setCastIcon(castState)
    }

    /**
     * Creates the touch listener that the auto-hide methods use. The whole view uses its touch
     * handler, and the inner controls view goes through onControlsTouch.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setOnToucheListener(callback: GestureCallback) {
        controlsTouchListener = ControlsTouchListener(context, callback, cueButtonCallback, createViewScope())
        this.setOnTouchListener(controlsTouchListener!!.touchListener())
        controls.setOnTouchListener(::onControlsTouch)
    }

    fun getControlsContainer(): ConstraintLayout {
        return controlsContainer
    }

    fun getCurrentDataModel(): PlayerDataModel? {
        return currentPlayerDataModel
    }

    /**
     * The elevations 1 and 100 are also compared as literals in setBottomSheetHeight, so changing
     * them here means updating those checks too. Fades last 500 ms, and the drag hysteresis is 250
     * ms.
     */
    companion object {
        private const val ANIMATION_DURATION = 500L
        private const val BOTTOM_ELEVATION = 1.0f
        private const val DRAGGING_HYSTERESIS_IN_MILLIS = 250L
        private const val TOP_ELEVATION = 100.0f
    }
}
