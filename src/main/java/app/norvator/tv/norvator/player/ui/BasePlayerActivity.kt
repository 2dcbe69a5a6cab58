/*
 * Hosts a media3 player screen with a normal and an expert-mode player view, a replaceable
 * controls overlay, a track-selection view and a parental-rating overlay, and leaves playback,
 * seeking and data binding to subclasses through abstract hooks. bindViews looks up the views and
 * installs layout listeners that turn the player frame's edges into guideline fractions of the
 * screen height. onConfigurationChanged swaps in fresh controls and track views and binds the
 * current data model again. The rating overlay fades in after a short delay, stays for a fixed
 * time on a pausable countdown, and comes back near fixed playback positions. Picture-in-picture
 * entry and exit, a close-action receiver that is registered while in picture-in-picture, and
 * secure Presentation windows on secondary displays are driven from the lifecycle overrides.
 */
package app.norvator.tv.norvator.player.ui

import android.app.PictureInPictureParams
import android.app.Presentation
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.hardware.display.DisplayManagerCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.media3.ui.R as Media3R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.parentalControl.PGIconType
import app.norvator.tv.norvator.model.parentalControl.getPgTextForAge
import app.norvator.tv.norvator.model.player.PlayerDataModel
import app.norvator.tv.norvator.model.settings.PGRRatingOverlayType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.UpsellParams
import app.norvator.tv.norvator.player.binge_watching.BingeWatchingView
import app.norvator.tv.norvator.player.suggestions.SuggestionsView
import app.norvator.tv.norvator.player.ui.controls.PlayerControlsView
import app.norvator.tv.norvator.player.ui.controls.TenSecSeekView
import app.norvator.tv.norvator.player.ui.mediatracks.AudioTextTrackSelectionView
import app.hooks.RoutingActivity
import com.google.android.material.button.MaterialButton
import commonres.R as CommonR
import app.member.icons.DisplayUtils
import app.member.icons.ParentalRatingIcons
import app.player.controls.DisplayMode
import callbacks.ControlItemsCallback
import callbacks.GestureCallback
import app.player.controls.PlayerListener
import app.ui.common.StatsAdapter
import app.ui.support.FadeCallback
import app.ui.support.addViewToParent
import app.ui.support.expertModeCollectionParam
import app.ui.support.expertModeQueryParam
import app.ui.support.fadeIn
import app.ui.support.fadeOut
import extensions.indexInParent
import app.ui.support.removeFromParent
import app.ui.support.setLayoutHeight
import app.ui.support.setPaddingAll
import app.ui.support.setTextAppearanceRes
import app.ui.support.setTextOrHide
import app.di2.Translator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.playback.AdCountdownListener
import playerres.R
import app.ads.overlay.RatingCategoryMap
import app.deeplink.isLandscape
import app.deeplink.isPhonePortrait
import app.deeplink.isPictureInPictureAvailable
import screen.screenRotation
import app.config.appendPgAndRatings
import app.config.appendPgIcon
import theme.ColorRes
import app.player.thumbnail.ThumbnailPlayer
import app.player.thumbnail.ThumbnailPreviewer
import tv.norvator.commons.ProgressButton
import tv.norvator.norvator_components.FontImageView
import utils.ActionReceiver
import app.cache.CountdownTimer
import java.util.concurrent.TimeUnit

/**
 * Most methods read the lateinit views directly, so bindViews must have run before them or they
 * throw UninitializedPropertyAccessException; onCreate only sets the content view.
 */
@UnstableApi
abstract class BasePlayerActivity : RoutingActivity(), AdCountdownListener,
    GestureCallback, ControlItemsCallback, PlayerListener {

    /**
     * All durations are in milliseconds: the seek step is 10000, the two rating marks are 900000
     * and 1200000, and the overlay waits 500 before it shows and then stays for 5000.
     */
    companion object {
        private val BUTTON_SEEK_VALUE = TimeUnit.SECONDS.toMillis(10)
        private val FIFTEEN_MINUTES_INTERVAL = TimeUnit.MINUTES.toMillis(15)
        private val TWENTY_MINUTES_INTERVAL = TimeUnit.MINUTES.toMillis(20)
        /**
         * Width of the window after each rating mark in which progress counts as near it; for
         * example, 15 minutes gives 900000..902000.
         */
        private const val HYSTERESIS = 2 * 1000
        private const val PG_OVERLAY_DELAY = 500L
        private const val PG_OVERLAY_EXPOSITION_TIME_MILLIS = 5000L
    }

    /**
     * LOCK makes setPlayerState pin the orientation that matches the current rotation, and UNLOCK
     * hands the choice back to the system.
     */
    enum class OrientationLock {
        LOCK,
        UNLOCK
    }

    //player views
    protected lateinit var debugView: RecyclerView
    protected lateinit var playerView: PlayerView
    lateinit var expertModeView: PlayerView
    protected lateinit var expertModeViewContainer: ConstraintLayout
    /**
     * Pairs a view with its DisplayMode so that the click listeners can pass the tapped view and
     * the other one to selectViewData.
     */
    lateinit var playerViewData: PlayerViewData
    lateinit var expertModeViewData: PlayerViewData
    protected lateinit var cueButtonContainer: LinearLayout
    protected lateinit var ratingIcons: TextView
    protected lateinit var pgOverlay: ConstraintLayout
    protected lateinit var pgIcons: TextView
    /**
     * Found in bindViews; its scale type follows the orientation and is set again after each
     * configuration change.
     */
    protected var backgroundImage: ImageView? = null
        private set

    /**
     * Kept so that onDestroy can remove the global layout listener from the same view tree
     * observer it was added to.
     */
    private var exoContentFrame: AspectRatioFrameLayout? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    protected lateinit var playerDesc: TextView
    lateinit var expertModeDesc: TextView

    protected lateinit var backFromExpertMode: FontImageView
    /**
     * Its width always follows the player content frame, and its height does so too on tablets and
     * in phone portrait.
     */
    private lateinit var fingerprintContainer: ConstraintLayout

    protected lateinit var playerContainer: ConstraintLayout
    protected lateinit var progressBar: ProgressBar
    lateinit var expertModeProgressBar: ProgressBar
    protected lateinit var suggestionsView: SuggestionsView
    protected lateinit var bingeWatchingView: BingeWatchingView
    lateinit var playerControlView: PlayerControlsView
    protected lateinit var trackSelectionView: AudioTextTrackSelectionView
    protected lateinit var tenSecSeekView: TenSecSeekView
    protected lateinit var keepWatchingButton: MaterialButton
    protected lateinit var skipButton: ProgressButton
    protected lateinit var fragmentContainer: FrameLayout

    /**
     * guideline1 and guideline2 follow the controls' playerContentFrame top and bottom as
     * fractions of the screen height.
     */
    private var guideline1: Guideline? = null
    private var guideline2: Guideline? = null

    /**
     * Last fraction computed from the content frame's bottom edge; the controls layout listener
     * reuses it for guideline1 in portrait, and until the first frame layout it stays null and
     * guideline1 is left unchanged.
     */
    private var exoGuidelinePercent: Float? = null
    private var exoGuideline: Guideline? = null
    private var exoExpertGuideline: Guideline? = null

    /**
     * True while an updateRatingOverlay coroutine waits, so progress ticks that arrive during the
     * wait do not launch a second one.
     */
    private var isWaitPeriodScheduled: Boolean = false
    /**
     * Mirrors the picture-in-picture state; while it is true, changeControlsVisibility returns at
     * once.
     */
    private var shouldDisableAdditionalViews: Boolean = false
    /**
     * Last non-zero system-bar top inset; onConfigurationChanged applies it again to the views
     * that are rebuilt.
     */
    private var topInset = 0
    /**
     * Presentations that are currently shown; showPresentations dismisses and clears them before
     * building new ones.
     */
    private val listOfPresentations: MutableList<Presentation> = ArrayList()
    /**
     * Created on the first picture-in-picture entry and reused later; the filter only matches the
     * "pip_close" action.
     */
    private var pipActionsReceiver: BroadcastReceiver? = null
    private val pipFilter: IntentFilter = IntentFilter().apply {
        addAction("pip_close")
    }
    /**
     * Jobs returned by startPGTimer for the PG icon and the rating text; while a job is active, a
     * second timer of that kind is not started.
     */
    private var pgIconJob: Job? = null
    private var ratingTextJob: Job? = null

    /**
     * Stays true until clearInitialStart is called, which also sets up the controls again.
     */
    protected var isInitialStart: Boolean = true
        private set
    protected var imagePreviewLoader: ThumbnailPreviewer? = null
    protected var switchContent: Boolean = true
    private var orientationState: OrientationLock = OrientationLock.UNLOCK
    /**
     * When true, finishPlayer only finishes the activity and onUserLeaveHint does not enter
     * picture-in-picture.
     */
    var isHandledByExternalOwner: Boolean = false
    /**
     * Set by startControlsAnimation when metadata was requested while isPlayerControlsInMode held,
     * so that subclasses can show it afterwards.
     */
    protected var showMetaDataAfterAds = false
        private set
    /**
     * Stored by setThumbnailAvailable; isAdPlaying returns this value.
     */
    private var isThumbnailAvailable = false

    /**
     * The most recent CountdownTimer from startPGTimer, shared by the icon and the rating-text
     * timers; updatePGOverlay pauses and resumes it as the controls hide and show.
     */
    private var pauseablePGRatingTimer: CountdownTimer? = null

    data class PlayerViewData(val view: View, val mode: DisplayMode)

    /**
     * Acts only when the overlay is VISIBLE or INVISIBLE, so a GONE overlay is left alone. By
     * default it shows the overlay only while the controls are hidden, and never while ads are
     * visible.
     */
    protected fun changePGOverlayInvisibility(shouldShowPG: Boolean = !playerControlView.isControlsVisible()) {
        if (pgOverlay.isVisible || pgOverlay.visibility == View.INVISIBLE) {
            pgOverlay.visibility = if (shouldShowPG && !playerControlView.isAdsVisible()) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * When the overlay counts as shown and no ads are visible, the timer state picks one of four
     * branches: no timer yet starts a delayed show, a paused timer is resumed, a hide request
     * pauses the timer, and a show while the timer runs just keeps the overlay visible. In every
     * other case it falls back to changePGOverlayInvisibility.
     */
    private fun updatePGOverlay(shouldShowPG: Boolean) {
        if (isPGOverlayShown() && !playerControlView.isAdsVisible()) {
            when {
                // A null timer also gives a result other than true here, so the very first show
                // goes through the delayed path.
                shouldShowPG && (pauseablePGRatingTimer?.isInitialized != true) ->
                    showPGOverlayDelayed()

                shouldShowPG && (pauseablePGRatingTimer?.isPaused == true) -> {
                    pauseablePGRatingTimer?.resume()
                    pgOverlay.fadeIn()
                }

                // The timer is paused instead of being replaced, so the next show takes the resume
                // branch above and continues the same exposure.
                shouldShowPG.not() -> {
                    pauseablePGRatingTimer?.pause()
                    hidePGOverlay()
                }

                else -> {
                    pgOverlay.visibility = View.VISIBLE
                }
            }
        } else {
            changePGOverlayInvisibility(shouldShowPG)
        }
    }

    /**
     * The debug list lives inside the controls view, so this runs again each time setupPlayerView
     * replaces that view. The list is visible only when the adapter has a variant.
     */
    private fun setupTrackViews() {
        debugView = playerControlView.findViewById(R.id.debug_view)
        guideline1 = findViewById(R.id.guideline1)
        guideline2 = findViewById(R.id.guideline2)

        debugView.apply {
            layoutManager = LinearLayoutManager(this@BasePlayerActivity, RecyclerView.VERTICAL, false)
            adapter = getExpertAdapter()
            visibility = if (getExpertAdapter().hasVariant()) View.VISIBLE else View.GONE
        }
        // Attached after the adapter is set on the list.
        getExpertAdapter().attach(debugView)
        setupExpertLayoutListener()
        setupPlayerLayoutListener()

        // Cloning first keeps every current constraint of the controls, so only the debug list's
        // width changes: half of the controls' width in landscape and all of it in portrait.
        val controlSet = ConstraintSet()
        controlSet.clone(playerControlView)
        controlSet.constrainPercentWidth(debugView.id, if (isLandscape()) 0.5f else 1f)
        controlSet.applyTo(playerControlView)
    }

    /**
     * Each layout pass of expertContent picks the default ad margins while the controls are
     * visible and the ad margins while they are hidden.
     */
    private fun setupExpertLayoutListener() {
        playerControlView.findViewById<ConstraintLayout>(R.id.expertContent)
            ?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                if (playerControlView.isVisible) {
                    playerControlView.applyDefaultAdsMargins()
                } else {
                    playerControlView.applyAdsMargins()
                }
            }
    }

    /**
     * Converts the controls frame's edges into fractions of the display height; for example, a
     * bottom of 540 on a 1080 px screen gives 0.5. In landscape guideline1 follows the frame top,
     * and in portrait it takes the fraction cached from the content frame. The elevations are
     * refreshed after each layout.
     */
    private fun setupPlayerLayoutListener() {
        playerControlView.findViewById<ConstraintLayout>(R.id.playerContentFrame)
            ?.addOnLayoutChangeListener { _, _, plTop, _, plBottom, _, _, _, _ ->
                val screenHeight = resources.displayMetrics.heightPixels.toFloat()

                guideline2?.setGuidelinePercent(plBottom / screenHeight)

                if (isLandscape()) {
                    guideline1?.setGuidelinePercent(plTop / screenHeight)
                } else exoGuidelinePercent?.let {
                    guideline1?.setGuidelinePercent(it)
                }

                setControlsGone(playerControlView.areControlsGoneOrOnlyMetadata)
            }
    }

    /**
     * Tapping either player selects it and passes the other view as the second one, together with
     * the description view of the tapped player.
     */
    private fun setupClickListeners() {
        playerView.setOnClickListener {
            selectViewData(playerViewData, expertModeViewData, playerDesc)
        }
        expertModeViewContainer.setOnClickListener {
            selectViewData(expertModeViewData, playerViewData, expertModeDesc)
        }
    }

    /**
     * If rating content is shown and overlays are not disabled, this either starts the delayed
     * overlay (controls hidden) or hides it (controls shown) and returns without animating the
     * controls; otherwise the controls are shown with metadata.
     */
    protected fun showPGOverlayOrControls() {
        if ((pgIcons.isVisible || ratingIcons.isVisible)
            && ExApplication.appSettings.ratingOverlayType != PGRRatingOverlayType.DISABLED
        ) {
            if (!playerControlView.isControlsVisible()) {
                showPGOverlayDelayed()
                return
            }
            hidePGOverlay()
            return
        }
        startControlsAnimation(true, showMetaData = true)
    }

    /**
     * The overlay padding is text_small in landscape and text_medium in portrait, while both
     * description texts use text_tiny in pixels.
     */
    private fun applyTextSizes() {
        val dimenId = if (isLandscape()) {
            CommonR.dimen.text_small
        } else {
            CommonR.dimen.text_medium
        }

        pgOverlay.setPaddingAll(resources.getDimensionPixelSize(dimenId))

        val descTextSize = resources.getDimension(CommonR.dimen.text_tiny)
        expertModeDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize)
        playerDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize)
    }

    protected fun hidePGOverlay() {
        pgOverlay.visibility = View.INVISIBLE
    }

    /**
     * A metadata request made while isPlayerControlsInMode holds is only recorded in
     * showMetaDataAfterAds. Otherwise any running animation is cancelled, and the fade callback
     * switches metadata mode and turns the PG overlay to the opposite of the UI at the start. At
     * the end it commits the visibility.
     */
    protected fun startControlsAnimation(shouldShowUi: Boolean, showMetaData: Boolean = false) {
        if (shouldShowUi && showMetaData && isPlayerControlsInMode()) {
            showMetaDataAfterAds = true
            return
        }
        // hasEnded() == false is false for a null animation, so the cancel call only runs when an
        // animation exists and is still running.
        if (playerControlView.anim?.hasEnded() == false) {
            playerControlView.cancelControlsAnimation()
        }
        val fadeCallback = object : FadeCallback() {
            override fun onStart() {
                if (showMetaData && !isPlayerControlsInMode()) {
                    playerControlView.setMetaDataMode(true)
                }

                updatePGOverlay(shouldShowPG = !shouldShowUi)
            }

            override fun onEnd() {
                if (!showMetaData && !isPlayerControlsInMode()) {
                    playerControlView.setMetaDataMode(false)
                }
                setControlsVisible(shouldShowUi)
                playerControlView.cancelControlsAnimation()
            }
        }
        when {
            // When the controls already show metadata and are to be shown, only the metadata mode
            // is switched, with the same callback, instead of animating visibility.
            playerControlView.inMetaDataMode && shouldShowUi ->
                playerControlView.setMetaDataMode(showMetaData, fadeCallback, true)

            else -> playerControlView.animateControlsVisibility(shouldShowUi, fadeCallback)
        }

        if (shouldShowUi) {
            playerControlView.selectCurrentChannel()
        }
    }

    /**
     * The PG overlay always takes the opposite state of the controls, so both are never shown at
     * the same time.
     */
    protected fun setControlsVisible(shouldShowUi: Boolean) {
        val controlView = playerControlView

        updatePGOverlay(shouldShowPG = !shouldShowUi)
        controlView.setControlsVisible(shouldShowUi)

        when {
            shouldShowUi -> controlView.pauseControlsTouch()
            else -> controlView.resumeControlsTouch()
        }
    }

    /**
     * When forceHide is false, playerControlView.shouldShowUi decides the visibility. A hide
     * request while the controls are already gone does nothing; for example, forceHide=true with
     * controls gone skips both the ads and the controls update.
     */
    override fun changeControlsVisibility(forceHide: Boolean, withAnimation: Boolean) {
        if (shouldDisableAdditionalViews) {
            return
        }
        val shouldShowUi = if (forceHide) false else playerControlView.shouldShowUi
        if (shouldShowUi || !playerControlView.areControlsGone) {
            playerControlView.hideAdsAnimated(shouldShowUi)
            when {
                withAnimation -> startControlsAnimation(shouldShowUi)
                else -> setControlsVisible(shouldShowUi)
            }
        }
    }

    /**
     * RESIZE_MODE_FIXED_WIDTH fills the width and may crop vertically, and zoomOut's
     * RESIZE_MODE_FIT brings back the whole frame.
     */
    override fun zoomIn() {
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
    }

    override fun zoomOut() {
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
    }

    override fun onPlayerEvent() {
        trackSelectionView.hide()
    }

    /**
     * Seeks by +10000 ms through the subclass; the forward animation only shows outside
     * picture-in-picture and when requested.
     */
    override fun on10SecForward(withAnimation: Boolean) {
        seekBy(BUTTON_SEEK_VALUE)

        if (!isInPictureInPictureMode) {
            if (withAnimation)
                tenSecSeekView.showForward()
        }
    }

    /**
     * Same as on10SecForward, but with -10000 ms and the backward animation.
     */
    override fun on10SecBackward(withAnimation: Boolean) {
        seekBy(-BUTTON_SEEK_VALUE)

        if (!isInPictureInPictureMode) {
            if (withAnimation)
                tenSecSeekView.showBackward()
        }
    }

    open fun setThumbnailAvailable(isThumbnailAvailable: Boolean) {
        this.isThumbnailAvailable = isThumbnailAvailable
    }

    override fun isAdPlaying(): Boolean {
        return isThumbnailAvailable
    }

    /**
     * Swaps elevations 300 and 1 so that the debug list is drawn above the controls container when
     * the controls are gone, and below it otherwise.
     */
    override fun setControlsGone(areControlsGone: Boolean) {
        debugView.setElevation(if (areControlsGone) 300f else 1f)
        playerControlView.getControlsContainer().setElevation(if (!areControlsGone) 300f else 1f)
    }

    override fun onTrackSelectionClicked() {
        trackSelectionView.show()
    }

    override fun onPlaybackStarted() {
        // Make sure player controls are hidden after playback started
        setControlsVisible(false)
        trackSelectionView.refreshTracks()
    }

    override fun getPlayerState() = orientationState

    open fun setOrientationState(orientationState: OrientationLock) {
        this.orientationState = orientationState
    }

    /**
     * LOCK maps rotation 0 to portrait and any other rotation to landscape; for example, rotation
     * 90 requests SCREEN_ORIENTATION_LANDSCAPE.
     */
    override fun setPlayerState(state: OrientationLock) {
        setOrientationState(state)
        requestedOrientation = when (state) {
            OrientationLock.LOCK -> {
                if (screenRotation() == 0) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }

            OrientationLock.UNLOCK -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    /**
     * Progress goes first to the subclass, then to the controls' progress bar, then to the rating
     * overlay check.
     */
    override fun onProgressUpdate(progress: Long) {
        onStreamProgress(progress)
        playerControlView.updateProgress(progress)
        updateRatingOverlay(progress)
    }

    /**
     * In ALWAYS mode, with rating text on screen, no rating timer running, no ads and no wait
     * pending, progress inside a mark window starts a coroutine. For example, position 901000 is
     * in 900000..902000; if toPlayerPosition returns 901500, it waits 500 ms. It then shows the
     * rating text and starts a 5000 ms timer that hides it, and that active job blocks the
     * remaining ticks of the window.
     */
    private fun updateRatingOverlay(playerPosition: Long) {
        val playerTime = toPlayerPosition(playerPosition)
        val enableOverlay = ExApplication.appSettings.ratingOverlayType == PGRRatingOverlayType.ALWAYS
        val isOverlayShown = pgIcons.isVisible
                && pgOverlay.visibility != View.GONE
                && !ratingIcons.text.isNullOrBlank()
        val isRatingIconJobActive = ratingTextJob?.isActive == true || pgIconJob?.isActive == true

        // Rating text is shown again shortly after the 15 and 20 minute marks
        val isNearTarget =
            playerPosition in FIFTEEN_MINUTES_INTERVAL..(FIFTEEN_MINUTES_INTERVAL + HYSTERESIS) ||
                    playerPosition in TWENTY_MINUTES_INTERVAL..(TWENTY_MINUTES_INTERVAL + HYSTERESIS)

        if (enableOverlay && isOverlayShown && !isRatingIconJobActive && isNearTarget
            && !isPlayerControlsInMode() && !isWaitPeriodScheduled
        ) {
            lifecycleScope.launch {
                with(playerTime - playerPosition) {
                    if (this > 0) {
                        isWaitPeriodScheduled = true
                        delay(this)
                        isWaitPeriodScheduled = false
                    }
                }
                ratingIcons.visibility = View.VISIBLE
                ratingTextJob = startPGTimer { ratingIcons.visibility = View.GONE }
            }
        }

    }

    /**
     * Runs on lifecycleScope, so a pending delay is cancelled with the activity. Repeated calls
     * each fade in again, but schedulePGIconHide keeps a single icon timer.
     */
    private fun showPGOverlayDelayed() {
        lifecycleScope.launch(Dispatchers.Main) {
            delay(PG_OVERLAY_DELAY)
            pgOverlay.fadeIn()
            schedulePGIconHide()
        }
    }

    /**
     * A global layout listener keeps the fingerprint container sized to the content frame. The
     * frame's layout listener turns its bottom into a fraction of the larger of the display height
     * and the container height; for example, bottom 600 with heights 2000 and 1900 gives 0.3. The
     * fraction is cached and applied, and the seek view matches the frame height only in phone
     * portrait.
     */
    private fun setupExpertPlayers(player: View, expertModePlayer: View) {
        exoContentFrame = player.findViewById(Media3R.id.exo_content_frame)
        exoContentFrame?.also { contentFrame ->
            globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                resizeFingerprintContainer(contentFrame)
            }.also { listener ->
                contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(listener)
            }

            contentFrame.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, _ ->
                val screenHeight = maxOf(resources.displayMetrics.heightPixels, playerContainer.height)
                val guidelinePercent = bottom / screenHeight.toFloat()
                exoGuidelinePercent = guidelinePercent
                if (!isLandscape()) guideline1?.setGuidelinePercent(guidelinePercent)

                exoGuideline?.setGuidelinePercent(guidelinePercent)
                val height = if (isPhonePortrait()) contentFrame.height else ConstraintLayout.LayoutParams.MATCH_PARENT
                tenSecSeekView.setLayoutHeight(height)

                // Cloning and applying playerContainer's own constraints assigns each child's
                // layout params again, which requests a layout so the moved guidelines take
                // effect.
                ConstraintSet().apply {
                    clone(playerContainer)
                    applyTo(playerContainer)
                }
            }
        }

        // The expert player only drives its own guideline, using the same fraction of the larger
        // height.
        expertModePlayer.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, _ ->
            val screenHeight = maxOf(resources.displayMetrics.heightPixels, playerContainer.height)
            val guidelinePercent = bottom / screenHeight.toFloat()
            exoExpertGuideline?.setGuidelinePercent(guidelinePercent)

            ConstraintSet().apply {
                clone(playerContainer)
                applyTo(playerContainer)
            }
        }
    }

    /**
     * Does nothing while an icon timer is still running, so repeated delayed shows do not stack
     * timeouts.
     */
    private fun schedulePGIconHide() {
        if (pgIconJob?.isActive == true) return
        pgIconJob = startPGTimer { onPGIconTimeout() }
    }

    /**
     * Each new timer replaces the shared pauseablePGRatingTimer reference, so pause and resume in
     * updatePGOverlay act on whichever timer was started last.
     */
    private fun startPGTimer(doAfter: () -> Unit): Job? {
        return CountdownTimer(PG_OVERLAY_EXPOSITION_TIME_MILLIS, doAfter)
            .also { pauseablePGRatingTimer = it }
            .start()
    }

    /**
     * STARTUP fades out the whole overlay, ALWAYS hides only the rating text and keeps the PG
     * icon, and DISABLED leaves it as it is. After any of them the controls are shown with
     * metadata.
     */
    private fun onPGIconTimeout() {
        when (ExApplication.appSettings.ratingOverlayType) {
            PGRRatingOverlayType.STARTUP -> {
                pgOverlay.fadeOut()
            }

            PGRRatingOverlayType.ALWAYS -> {
                ratingIcons.visibility = View.GONE
            }

            PGRRatingOverlayType.DISABLED -> {}
        }
        startControlsAnimation(true, showMetaData = true)
    }

    /**
     * Tablets and phones in portrait take the frame's height, while any other case fills the
     * parent; the width always follows the frame.
     */
    private fun resizeFingerprintContainer(contentFrame: AspectRatioFrameLayout) {
        val newHeight = when {
            DisplayUtils.isTabletDevice(this) -> contentFrame.height
            isPhonePortrait() -> contentFrame.height
            else -> ConstraintLayout.LayoutParams.MATCH_PARENT
        }
        (fingerprintContainer.layoutParams as ConstraintLayout.LayoutParams).run {
            // Set only on a change: new layout params lay the window out again, and this runs on
            // each layout.
            if (width == contentFrame.width && height == newHeight) return
            width = contentFrame.width
            height = newHeight
            fingerprintContainer.layoutParams = this
        }
    }

    /**
     * Counts the overlay as shown when it is VISIBLE or INVISIBLE, not GONE; in ALWAYS mode the
     * rating text must also be visible.
     */
    private fun isPGOverlayShown(): Boolean {
        val enableOverlay = ExApplication.appSettings.ratingOverlayType == PGRRatingOverlayType.ALWAYS
        val overlay = pgOverlay.isVisible || pgOverlay.visibility == View.INVISIBLE
        return when {
            enableOverlay -> ratingIcons.isVisible && overlay
            else -> overlay
        }
    }

    /**
     * In landscape a fixed pg_overlay_top_padding dimension replaces the notch height as the top
     * padding.
     */
    private fun applyTopInsetToOverlay(notchHeight: Int) {
        val verticalInset = when {
            isLandscape() -> resources.getDimensionPixelSize(CommonR.dimen.pg_overlay_top_padding)
            else -> notchHeight
        }
        pgOverlay.setPadding(pgOverlay.paddingLeft, verticalInset, pgOverlay.paddingRight, pgOverlay.paddingBottom)
    }

    /**
     * The same notch height pads the overlay, the controls and the track view, so all three line
     * up under the cutout.
     */
    private fun applyInsets(notch: Int) {
        applyTopInsetToOverlay(notch)
        playerControlView.applyTopInset(notch)
        applyTopInsetToTrackView(notch)
    }

    /**
     * Below API 26 it shows a toast and returns. The controls are hidden before entering, and the
     * window uses a fixed 16:9 ratio. Any exception from building the params or from entering is
     * printed and swallowed.
     */
    private fun enterPip() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Toast.makeText(this, "API 26 needed to perform PiP", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            hidePlayerControls()
            val params = PictureInPictureParams.Builder()
                .setAspectRatio(Rational(16, 9))
                .build()
            enterPictureInPictureMode(params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Portrait puts the notch height on top, while landscape uses 0.
     */
    private fun applyTopInsetToTrackView(notch: Int) {
        trackSelectionView.setPadding(
            trackSelectionView.paddingLeft,
            if (isLandscape()) 0 else notch,
            trackSelectionView.paddingRight,
            trackSelectionView.paddingBottom
        )
    }

    /**
     * Existing presentations are dismissed and cleared first, so repeated onStart calls do not
     * stack windows. Index 0 is skipped, as is any display without FLAG_PRESENTATION. Each window
     * is made secure and then shows the mirror-block message, and an exception on one display does
     * not stop the others.
     */
    private fun showPresentations() {
        if (ExApplication.appSettings.isPresentationEnabled()) {
            DisplayManagerCompat.getInstance(this).also { displayManager ->
                listOfPresentations.forEach { it.dismiss() }
                listOfPresentations.clear()
                displayManager.displays.forEachIndexed { index, display ->
                    try {
                        if (index > 0 && display.flags and Display.FLAG_PRESENTATION != 0) {
                            Presentation(this, display).apply {
                                listOfPresentations.add(this)
                                // Assigns FLAG_SECURE as the whole flags value and writes the
                                // attributes back, so the window picks the change up.
                                window?.attributes?.let { params ->
                                    params.flags = WindowManager.LayoutParams.FLAG_SECURE
                                    window?.attributes = params
                                }
                                show()
                                showOsdMirrorBlock()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * The constraint set is cloned before the old view is removed. The new view takes the old id
     * and child index, is pinned to all four container edges, and starts GONE.
     */
    private fun setupExpertTrackView() {
        val viewIndex = trackSelectionView.indexInParent()
        val constraint = ConstraintSet()
        constraint.clone(playerContainer)
        trackSelectionView.removeFromParent()
        trackSelectionView = AudioTextTrackSelectionView(this)
        trackSelectionView.id = R.id.track_selection
        trackSelectionView.addViewToParent(playerContainer, viewIndex)
        constraint.connectToContainer(trackSelectionView.id)
        trackSelectionView.visibility = View.GONE
    }

    /**
     * The data model is read before the old controls are removed, because the new instance starts
     * empty. The new controls get the old id and index and are hidden without animation, and the
     * model is then bound again. Expert mode, metadata mode and the play icon are restored from
     * it.
     */
    private fun setupPlayerView() {
        val model = playerControlView.getCurrentDataModel()
        val index = playerControlView.indexInParent()
        val constraint = ConstraintSet()
        constraint.clone(playerContainer)
        playerControlView.clearAnimation()
        playerControlView.removeFromParent()
        playerControlView = PlayerControlsView(this)
        playerControlView.id = R.id.player_controls
        playerControlView.addViewToParent(playerContainer, index)
        constraint.connectToContainer(playerControlView.id)
        setupTrackViews()
        changeControlsVisibility(forceHide = true, withAnimation = false)
        setupPlayerControls()
        model?.also {
            playerControlView.setExpertModeEnabled(it.isExpertModeEnabled)
            bindPlayerData(it)
            // The asset's query takes priority, and the episode's is used only when the asset
            // gives none.
            val expertQuery = it.asset?.expertModeQueryParam() ?: it.episode?.expertModeQueryParam()
            val expertCollectionQuery = it.asset?.expertModeCollectionParam()
                ?: it.episode?.expertModeCollectionParam()
            if (!expertQuery.isNullOrBlank() || !expertCollectionQuery.isNullOrBlank()) {
                playerControlView.setMetaDataMode(true)
                showExpertModeQuery(expertQuery, expertCollectionQuery, it.asset)
                // Shows the controls only while the expert container is hidden, so only one of the
                // two shows at a time.
                if (it.isExpertModeEnabled) {
                    switchExpertModeCollection(true, true)
                    playerControlView.isVisible = !expertModeViewContainer.isVisible
                    playerControlView.setLiveTvSheetVisible(true)
                    playerControlView.showControlsForExpertMode(playerControlView.context.isPhonePortrait())
                    playerControlView.resumeControlsTouch()
                }
            }
        }
        playerControlView.setupPlayPauseIcon(isPlaying())
        // Metadata mode is restored with the animation path, which also updates the PG overlay.
        if (model?.isInMetaDataMode == true) {
            startControlsAnimation(shouldShowUi = true, showMetaData = true)
        }
        backgroundImage?.scaleType = when {
            isLandscape() -> ImageView.ScaleType.CENTER_CROP
            else -> ImageView.ScaleType.FIT_CENTER
        }
    }

    /**
     * The windows are hidden, not dismissed, and stay in the list; the next showPresentations
     * dismisses them before building new ones.
     */
    private fun hidePresentations() {
        if (ExApplication.appSettings.isPresentationEnabled()) {
            listOfPresentations.forEach {
                it.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                it.hide()
            }
        }
    }

    /**
     * Closes the activity only for "pip_close" while still in picture-in-picture and on API 26 or
     * higher; any other intent is ignored.
     */
    private fun createPipReceiver(): BroadcastReceiver {
        return ActionReceiver { intent ->
            when {
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> return@ActionReceiver
                else -> when (intent.action) {
                    "pip_close" -> {
                        if (isInPictureInPictureMode) {
                            closeActivity()
                        }
                    }
                }
            }
        }
    }

    /**
     * Works only in picture-in-picture. The task moves to the back, and
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of cls forward instead of
     * creating a new one.
     */
    fun <T> startActivityFromPip(cls: Class<T>) {
        if (!isInPictureInPictureMode) return
        moveTaskToBack(false)
        startActivity(Intent(this, cls).apply { flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT })
    }

    /**
     * Presentations are hidden first. Without an external owner, finishAndRemoveTask also drops
     * the task from recents.
     */
    fun finishPlayer() {
        hidePresentations()
        if (isHandledByExternalOwner) finish() else finishAndRemoveTask()
    }

    protected fun clearInitialStart() {
        isInitialStart = false
        setupPlayerControls()
    }

    /**
     * Makes the controls visible, routes their touches to this activity and pauses their touch
     * handling.
     */
    private fun setupPlayerControls() {
        playerControlView.apply {
            visibility = View.VISIBLE
            setOnToucheListener(this@BasePlayerActivity)
            pauseControlsTouch()
        }
    }

    protected fun setLoadingVisible(isLoading: Boolean) {
        progressBar.isVisible = isLoading
    }

    /**
     * The previewer is built with null as its first argument and reads the duration lazily through
     * the lambda.
     */
    fun initImagePreviewLoader(controlsActionsListener: ThumbnailPlayer, duration: () -> Long) {
        imagePreviewLoader = ThumbnailPreviewer(null, controlsActionsListener, duration)
    }

    /**
     * ParentalRatingIcons chooses between the translated category list with a separate PG icon and
     * a single combined text line.
     */
    protected fun showParentalRating(
        age: Int, ratingCategories: List<String>?,
        translator: Translator, pgIconType: PGIconType?
    ) {
        if (ParentalRatingIcons.isRatingIconsText()) {
            showRatingCategories(age, ratingCategories, translator, pgIconType)
            return
        }
        showRatingText(age, ratingCategories, translator)
    }

    /**
     * Unknown category codes are skipped, and the known titles are joined with ", "; for example,
     * two known codes give "TitleA, TitleB". If none is known, the builder stays empty and
     * setTextOrHide gets an empty value.
     */
    private fun showRatingCategories(
        age: Int, ratingCategories: List<String>?,
        t: Translator, iconType: PGIconType?
    ) {
        val ratings = StringBuilder()
        ratingCategories?.forEach { categoryCode ->
            RatingCategoryMap.findRatingCategory(categoryCode)?.also { category ->
                if (ratings.isNotBlank()) ratings.append(", ")
                ratings.append(t.translateArgs(category.title))
            }
        }
        showPGIcon(age, t, iconType)
        ratingIcons.setTextOrHide(ratings)

    }

    private fun showPGIcon(age: Int, t: Translator, iconType: PGIconType?) {
        if (ParentalRatingIcons.isPgIconsText()) {
            pgIcons.setTextAppearanceRes(CommonR.style.dynamic_subtitle_style_header)
            pgIcons.setTextOrHide(getPgTextForAge(iconType, age))
        } else {
            showPGIconText(age, t)
        }
    }

    /**
     * The translated prefix plus two spaces is passed in, and then stripped to check whether
     * anything was appended. For example, if appendPgAndRatings returns only the prefix, the text
     * is empty and the icon is hidden. The separate rating text is always hidden in this mode.
     */
    private fun showRatingText(
        age: Int, ratingCategories: List<String>?,
        t: Translator
    ) {
        val prefix = t.translateArgs("sg.ui.pg.age_rating") + "  "
        val suffix = appendPgAndRatings(
            ratingCategories, age, prefix,
            resources.getDimensionPixelSize(CommonR.dimen.pg_icon_size),
            textColorRes = ColorRes.subtitleText
        )
        val text = suffix?.removePrefix(prefix)
        // Only show when icon or text of categories are displayed
        val show = suffix != null && text?.isNotEmpty() == true

        pgIcons.setTextAppearanceRes(CommonR.style.dynamic_app_tag_line)
        pgIcons.setTextOrHide(suffix)

        // Stays visible only when there is content and setTextOrHide left the view visible.
        pgIcons.visibility = if (show && pgIcons.isVisible) View.VISIBLE else View.GONE
        ratingIcons.visibility = View.GONE
    }

    /**
     * Like showRatingText, but only the age icon is appended and the rating text visibility is
     * left as it is.
     */
    private fun showPGIconText(age: Int, t: Translator) {
        val prefix = t.translateArgs("sg.ui.pg.age_rating") + "  "
        val suffix = appendPgIcon(
            age, prefix,
            resources.getDimensionPixelSize(CommonR.dimen.pg_icon_size)
        )
        val text = suffix?.removePrefix(prefix)
        // Only show when icon is displayed
        val show = suffix != null && text?.isNotEmpty() == true

        pgIcons.setTextAppearanceRes(CommonR.style.dynamic_app_tag_line)
        pgIcons.setTextOrHide(suffix)

        pgIcons.visibility = if (show && pgIcons.isVisible) View.VISIBLE else View.GONE

    }

    /**
     * By default this is true while ads are visible; subclasses may widen it.
     */
    open fun isPlayerControlsInMode(): Boolean = playerControlView.isAdsVisible()

    /**
     * Touch handling is resumed before the controls go GONE, the reverse of setupPlayerControls.
     */
    protected fun hidePlayerControls() {
        playerControlView.apply {
            resumeControlsTouch()
            visibility = View.GONE
        }
    }

    /*====================================================================
    ABSTRACTS
    ====================================================================*/

    abstract fun closeActivity(
        epg: ShortAsset? = null,
        fromPIP: Boolean = false,
        upsellParams: UpsellParams? = null
    )

    abstract fun bindPlayerData(playerDataModel: PlayerDataModel)

    abstract fun onPipModeChanged(isPIPEnabled: Boolean)

    abstract fun onExitPip()

    /**
     * setupTrackViews calls this three times, once as the adapter, once for hasVariant and once
     * for attach, so the visibility check and attach affect the set adapter only if the same
     * instance comes back each time.
     */
    abstract fun getExpertAdapter(): StatsAdapter

    abstract fun seekBy(seek: Long)

    abstract fun selectViewData(selectedViewData: PlayerViewData, secondViewData: PlayerViewData, descView: View)

    /**
     * updateRatingOverlay waits the difference between this result and the stream position, when
     * it is positive, before showing the rating text.
     */
    abstract fun toPlayerPosition(position: Long): Long

    /**
     * Called first in onProgressUpdate, before the controls and the rating overlay are updated.
     */
    abstract fun onStreamProgress(streamProgress: Long)

    abstract fun isPlaying(): Boolean

    /**
     * onConfigurationChanged calls this after the controls are replaced, and calls
     * onLayoutChangedAbstract after updateControlsVisibility.
     */
    abstract override fun onLayoutChanged()

    abstract fun onLayoutChangedAbstract()

    /** Tells the user that playback is blocked while the screen is mirrored to another display. */
    abstract fun showOsdMirrorBlock()

    /** Switches the expert-mode collection on or off; returns the resulting expert-mode state. */
    abstract fun switchExpertModeCollection(isEnabled: Boolean, isOnOrientationChange: Boolean): Boolean

    abstract fun showExpertModeQuery(expertModeQuery: String?,
                                     expertModeCollection: String?,
                                     shortAsset: ShortAsset)

    /*====================================================================
    LIFECYCLE
    ====================================================================*/

    override fun onCreate(savedInstanceState: Bundle?) {
        // FLAG_SECURE is set before the content, so the player window is excluded from screenshots
        // and from non-secure displays.
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_player)
    }

    /**
     * Removes the global layout listener that setupExpertPlayers added, if both the frame and the
     * listener exist.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (exoContentFrame != null && globalLayoutListener != null) {
            exoContentFrame?.getViewTreeObserver()?.removeOnGlobalLayoutListener(globalLayoutListener)
        }
    }

    /**
     * Immersive flags are applied again whenever the window gains or loses focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        hideSystemUi()
    }

    /**
     * Presentations are rebuilt on each start, which pairs with finishPlayer hiding them.
     */
    override fun onStart() {
        super.onStart()
        showPresentations()
    }

    protected fun hideSystemUi() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    /**
     * The subclass hears about the change first. A CREATED lifecycle state means the activity is
     * stopped, and then it closes with fromPIP. On exit the views are bound again, the controls
     * are shown and the receiver is unregistered; on entry the receiver is created once and
     * registered. Exceptions are printed, and in that case the super call is skipped.
     */
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean, newConfig:
        Configuration
    ) {
        onPipModeChanged(isInPictureInPictureMode)

        try {
            if (lifecycle.currentState == Lifecycle.State.CREATED) {
                closeActivity(fromPIP = true)
            }
            shouldDisableAdditionalViews = isInPictureInPictureMode
            when {
                !isInPictureInPictureMode -> {
                    onExitPip()
                    bindViews()
                    setControlsVisible(true)
                    // The receiver reference is kept after unregistering, so the next entry
                    // registers the same instance again.
                    pipActionsReceiver?.also { unregisterReceiver(it) }
                }

                else -> {
                    val receiver = pipActionsReceiver ?: createPipReceiver()
                    registerReceiver(receiver, pipFilter)
                    pipActionsReceiver = receiver
                }
            }
            super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Leaving the app, for example with the home button, enters picture-in-picture when not
     * already in it, when the config allows it and when no external owner handles the player.
     */
    override fun onUserLeaveHint() {
        when {
            !isInPictureInPictureMode
                && isPictureInPictureAvailable(ExApplication.configProvider)
                && !isHandledByExternalOwner -> enterPip()
        }
        super.onUserLeaveHint()
    }

    override fun onPipClick() {
        enterPip()
    }

    /**
     * The track view is replaced before the controls, then the subclass hooks, text sizes and the
     * stored top inset follow. The controls are hidden only in picture-in-picture or while ads are
     * visible; otherwise the early return keeps them as set up.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupExpertTrackView()
        setupPlayerView()
        onLayoutChanged()
        updateControlsVisibility()
        onLayoutChangedAbstract()
        applyTextSizes()
        applyInsets(topInset)
        if (!isInPictureInPictureMode && !playerControlView.isAdsVisible()) {
            return
        }
        hidePlayerControls()
    }

    /*====================================================================
    LayoutParams
    ====================================================================*/

    private fun ConstraintSet.connectToContainer(id: Int) {
        // Pins the view to all four edges of playerContainer and applies the set at once.
        connect(id, ConstraintSet.TOP, playerContainer.id, ConstraintSet.TOP)
        connect(id, ConstraintSet.BOTTOM, playerContainer.id, ConstraintSet.BOTTOM)
        connect(id, ConstraintSet.START, playerContainer.id, ConstraintSet.START)
        connect(id, ConstraintSet.END, playerContainer.id, ConstraintSet.END)
        applyTo(playerContainer)
    }

    /**
     * Lookups come first, because setupExpertPlayers, setupTrackViews and the click listeners read
     * the fields assigned here. The built-in controllers are turned off, and the custom controls
     * start hidden without animation.
     */
    open fun bindViews() {
        playerView = findViewById(R.id.exoplayer)
        expertModeView = findViewById(R.id.expertModeExoPlayer)
        expertModeViewContainer = findViewById(R.id.expertModeContainer)
        playerViewData = PlayerViewData(playerView, DisplayMode.NORMAL)
        expertModeViewData = PlayerViewData(expertModeViewContainer, DisplayMode.EXPERT)

        cueButtonContainer = findViewById(R.id.container_cue)
        expertModeProgressBar = findViewById(R.id.expertMode_progress_bar)
        progressBar = findViewById(R.id.progress_bar)
        suggestionsView = findViewById(R.id.view_suggestions)
        bingeWatchingView = findViewById(R.id.view_bingewatching)
        playerControlView = findViewById(R.id.player_controls)
        playerContainer = findViewById(R.id.playerContainer)
        trackSelectionView = findViewById(R.id.track_selection)
        tenSecSeekView = findViewById(R.id.view_10sec_seek)
        skipButton = cueButtonContainer.findViewById(R.id.skip)
        keepWatchingButton = cueButtonContainer.findViewById(R.id.keepWatchingButton)
        fragmentContainer = findViewById(R.id.fragment_container)
        pgOverlay = findViewById(R.id.pgOverlay)
        pgIcons = findViewById(CommonR.id.pg_icons)
        ratingIcons = findViewById(CommonR.id.rating_icons)
        exoGuideline = findViewById(R.id.exo_guideline)
        exoExpertGuideline = findViewById(R.id.exo_expert_guideline)
        playerDesc = findViewById<ConstraintLayout>(R.id.playerDescLayout).findViewById(R.id.text)
        expertModeDesc = findViewById<ConstraintLayout>(R.id.expertDescLayout).findViewById(R.id.text)
        backgroundImage = findViewById(R.id.background_image)
        backgroundImage?.scaleType = when {
            isLandscape() -> ImageView.ScaleType.CENTER_CROP
            else -> ImageView.ScaleType.FIT_CENTER
        }
        backFromExpertMode = findViewById(R.id.backFromExpertMode)
        // An empty listener makes the view clickable, so it takes taps without acting on them.
        backFromExpertMode.setOnClickListener {}
        fingerprintContainer = findViewById(R.id.expertModeCoordinatorLayout)
        setupExpertPlayers(playerView, expertModeView)
        setupTrackViews()
        playerView.useController = false
        expertModeView.useController = false
        setupClickListeners()
        updateControlsVisibility()
        changeControlsVisibility(forceHide = true, withAnimation = false)

        // Apply window insets
        ViewCompat.setOnApplyWindowInsetsListener(playerContainer) { _, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only apply the insets if they are greater than zero.
            systemBarsInsets.top.takeIf { it > 0 }?.let {
                // Stored so that onConfigurationChanged can pad the rebuilt views without waiting
                // for new insets.
                topInset = it
                applyInsets(it)
            }
            // Stop passing the insets down to descendant views.
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * The live TV sheet shows in expert mode, or in any layout other than phone portrait.
     */
    private fun updateControlsVisibility() {
        playerControlView.setLiveTvSheetVisible(playerControlView.isExpertModeOn() || !isPhonePortrait())
    }
}
