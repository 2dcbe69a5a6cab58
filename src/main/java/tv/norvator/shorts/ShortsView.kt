/*
 * Shows a vertically paged feed of short videos, with an overlay that holds a title, back and mute
 * buttons, a scrubbable seek bar with thumbnail previews and a button that opens the full asset.
 * bindShorts builds the ShortsPagerAdapter, feeds it the repository's paging flow and an
 * initial-position flow, and starts a ticker that moves the seek bar with playback. When the
 * adapter reports a selected item through adapterCallback, the overlay, error dialog and scrub
 * listener are rebound to that item. currentShortsMediaItem is the shared state, since its player
 * drives the seek bar, the thumbnails and scrubbing. Lifecycle events pause and resume the
 * adapter, and releaseResources undoes what bindShorts set up.
 */
package tv.norvator.shorts

import android.animation.Animator
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.amplitude.UserPreferences
import app.config.AppPreferences
import kotlinx.coroutines.Job
import app.di2.Translator
import app.extensions.createViewScope
import app.player.bitrate.StatisticController
import app.player.bitrate.getSafePosition
import app.resources2.DrawableIds
import app.shorts.ShortsLayoutIds
import app.shorts.ShortsViewIds
import app.shorts.tickerFlow
import app.tracking.EventTracker
import extensions.hideView
import extensions.setBottomMargin
import app.ui.support.setMatchParent
import R.ActivityStateUtils
import theme.ThemeColors
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.thumbnails.ThumbnailDescription
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortShort
import com.airbnb.lottie.LottieAnimationView
import com.github.rubensousa.previewseekbar.PreviewSeekBar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.norvator.shorts.commons.ShortItem
import tv.norvator.shorts.commons.ShortPlayerItem
import shortsplayer.ShortsLifecycleBinder
import shorts.ShortsSessionProvider
import tv.norvator.shorts.commons.ThumbnailParser
import previews.PreviewLoaderFactory
import previews.ThumbnailLoader
import previews.ThumbnailProvider
import pager.ShortsPagerAdapter
import tv.norvator.norvator_components.DimenRes
import tv.norvator.norvator_components.FontImageView
import tv.norvator.norvator_components.Showcase
import java.util.concurrent.TimeUnit

@UnstableApi
class ShortsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes),
    LifecycleEventObserver {
    /**
     * Hooks into the host: bindShorts calls setShortsEnabled(true), releaseResources calls
     * setShortsEnabled(false), the back button calls onCloseRequested and the watch button calls
     * openAsset.
     */
    interface ShortsViewCallback {
        fun onCloseRequested()

        /**
         * Its result is passed on unchanged by adapterCallback.getStatsProvider.
         */
        fun getStatsController(): UserPreferences?

        fun setShortsEnabled(enabled: Boolean)

        fun openAsset(fullAssetId: String)
    }

    /**
     * Implemented only by adapterCallback, which is handed to ShortsPagerAdapter; every method
     * forwards to this view, its animation view or shortsRepository.
     */
    interface ShortsAdapterCallback {
        fun getStatsProvider(): UserPreferences?

        fun getPlaybackRepository(): EventTracker?

        fun onShortsMediaItemSelected(shortsMediaItem: ShortItem)

        /**
         * Returns true only when the short has the same id as the current item, and in that case
         * it also resets the seek bar as a side effect.
         */
        fun isShortPlayable(short: ShortShort): Boolean

        fun getPlayerStatus(): ShortsSessionProvider

        fun hideAnimation()

        fun isAnimationPlaying(): Boolean

        /**
         * Delegates to shortsRepository.withResolvedUrl, so a null result comes straight from the
         * repository.
         */
        fun resolveShortItemForAdapter(shortItem: ShortItem): ShortItem?

        suspend fun createShortItemForAdapter(
            playerItem: ShortPlayerItem,
            ss: ShortShort,
            index: Int
        ): ShortItem?
    }

    /**
     * These lateinit dependencies must be assigned before bindShorts, because bindShorts, the
     * adapter callbacks and the item setup read them directly.
     */
    lateinit var sharedPrefs: AppPreferences
    lateinit var shortsRepository: ShortsPlaybackManager
    lateinit var applicationContext: Application

    /**
     * Replaced only in setupViewForCurrentShortsMediaItem; the player getter, the thumbnail
     * lookup, scrubbing and the duration fallback all read it.
     */
    private var currentShortsMediaItem: ShortItem? = null
    private val viewPager: ViewPager2
    private val back: FontImageView
    private val mute: FontImageView
    private val title: TextView
    private val shortSeekBar: PreviewSeekBar
    private val watchAssetLabel: TextView
    private val watchAssetButton: LinearLayout
    private val thumbnail: ImageView
    private val animationView: LottieAnimationView
    private val bottomContainer: ConstraintLayout
    lateinit var translator: Translator
    /**
     * screenHalf, insetsTop and screenSize are derived in applyWindowInsets and stay 0 until the
     * first insets arrive, so the title checks compare against 0 until then.
     */
    private var screenHalf: Int = 0
    private var insetsTop: Int = 0
    /**
     * Kept so that showErrorDialog can skip building a new dialog while an earlier one is still on
     * screen.
     */
    private var currentAlertDialog: AlertDialog? = null
    private var _callback: ShortsViewCallback? = null
    private var screenSize: Int = 0
    /**
     * Null until bindShorts and after releaseResources has cleared it, so every use goes through a
     * safe call.
     */
    private var shortsViewPagerAdapter: ShortsPagerAdapter? = null

    init {
        ShortsLifecycleBinder
            .bind(context.applicationContext, this)
        val root = inflate(context, ShortsLayoutIds.shortsView, this)
        setMatchParent()

        // The listener consumes the insets after recording their sizes, so the child views do not
        // get them.
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            applyWindowInsets(insets)
        }

        viewPager = findViewById<ViewPager2>(ShortsViewIds.viewPager)
        back = findViewById<FontImageView>(ShortsViewIds.back)
        mute = findViewById<FontImageView>(ShortsViewIds.mute)
        title = findViewById<TextView>(ShortsViewIds.title)
        shortSeekBar = findViewById<PreviewSeekBar>(ShortsViewIds.seekBar)
        watchAssetLabel = findViewById<TextView>(ShortsViewIds.watchAssetLabel)

        watchAssetButton = findViewById(ShortsViewIds.watchAssetButton)

        thumbnail = findViewById<ImageView>(ShortsViewIds.thumbnail)
        // setupAnimation runs during construction and casts the context to Activity, so this view
        // can only be built with an Activity context.
        animationView = findViewById<LottieAnimationView>(ShortsViewIds.animation).apply {
            setupAnimation(this)
        }

        // Hidden until setupSeekbar shows it; page dragging hides it again and an idle pager shows
        // it.
        bottomContainer = findViewById<ConstraintLayout>(ShortsViewIds.bottomContainer).apply {
            visibility = GONE
        }
    }

    /**
     * Gives the preview loader a thumbnail for a seek position, looked up from the current
     * player's DASH manifest.
     */
    private val previewLoaderCallback: ThumbnailProvider = object : ThumbnailProvider {
        override fun getThumbnailAt(position: Long): ThumbnailDescription? = loadThumbnailDescription(position)
    }

    /**
     * The duration lambda is evaluated on each call, so the loader always sees the duration of
     * whichever item is current at that moment.
     */
    private var imagePreviewLoader: ThumbnailLoader = PreviewLoaderFactory.createLoader(
        applicationContext,
        thumbnail,
        previewLoaderCallback,
    ) { currentDurationMillis() }

    private var timerJob: Job? = null
    val player: ExoPlayer?
        get() = currentShortsMediaItem?.playerItem?.player

    /**
     * Kept so that attachScrubListener can remove the previous listener first; otherwise each
     * selected short would add one more listener to the same bar.
     */
    private var scrubListener: com.github.rubensousa.previewseekbar.PreviewBar.OnScrubListener? = null

    /**
     * The repository reports an empty list through this callback, and the view only logs it.
     */
    private val repoCallback = ShortsPlaybackManager.ShortsCallback { logEmptyShortsList() }

    /**
     * Bridges the pager adapter to this view: item selection goes to
     * setupViewForCurrentShortsMediaItem, and the stats, session and URL calls go to
     * shortsRepository.
     */
    val adapterCallback: ShortsAdapterCallback = object : ShortsAdapterCallback {
        override fun getStatsProvider(): UserPreferences? {
            return _callback?.getStatsController()
        }

        override fun getPlaybackRepository(): EventTracker? {
            return shortsRepository.statsLogger
        }

        override fun onShortsMediaItemSelected(shortsMediaItem: ShortItem) {
            setupViewForCurrentShortsMediaItem(shortsMediaItem)
        }

        override fun isShortPlayable(short: ShortShort): Boolean {
            return this@ShortsView.updateSeekbarIfSameShort(short)
        }

        override fun getPlayerStatus(): ShortsSessionProvider {
            return shortsRepository.sessionProvider
        }

        override fun hideAnimation() {
            hideAnimationView(animationView)
        }

        override fun isAnimationPlaying(): Boolean {
            return animationView.isAnimating
        }

        override fun resolveShortItemForAdapter(shortItem: ShortItem): ShortItem? {
            return resolveShortItem(shortItem)
        }

        override suspend fun createShortItemForAdapter(
            playerItem: ShortPlayerItem,
            ss: ShortShort,
            index: Int
        ): ShortItem? {
            return createShortItem(playerItem, ss, index)
        }
    }

    /**
     * Moves the overlay title with the page's own title while scrolling, and updates the adapter's
     * current position when scrolling settles.
     */
    private val onPageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        private var currentHolderTitle: TextView? = null
        // -1 means no page holder is tracked; currentHolderTitle is then null.
        private var currentScrollPosition: Int = -1

        // Reads the title view of the holder at the new position; it stays null if the adapter has
        // no holder bound there.
        private fun updateScrollPosition(newPosition: Int) {
            currentScrollPosition = newPosition
            currentHolderTitle =
                if (currentScrollPosition == -1) null else shortsViewPagerAdapter?.holderAt(currentScrollPosition)?.getTitleView()
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            when (state) {
                ViewPager2.SCROLL_STATE_IDLE -> {
                    // Idle: confirms the position with the adapter, then shows the bottom controls
                    // again.
                    onShortPositionChanged(viewPager.getCurrentItem())
                    updateBottomVisibility(false)
                }

                // Dragging hides the tutorial animation and the bottom controls until the pager is
                // idle.
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    hideAnimationView(animationView)
                    updateBottomVisibility(true)
                }

                ViewPager2.SCROLL_STATE_SETTLING -> {
                    onShortPositionChanged(viewPager.getCurrentItem())
                }
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // When the page sits exactly in place, tracking is reset so that the next check starts
            // again from the pager's position.
            if (positionOffsetPixels == 0) {
                updateScrollPosition(-1)
            }
            if (currentScrollPosition == -1) {
                updateScrollPosition(position)
            }
            // Moves tracking to the next holder when this title has scrolled up past -200, or to
            // the previous one when its bottom goes below screenSize, so the overlay follows
            // whichever title is in view.
            when (calculateTitleDirection(currentHolderTitle)) {
                ShortsView.TitleScrollDirection.INCREMENT -> updateScrollPosition(currentScrollPosition + 1)
                ShortsView.TitleScrollDirection.DECREMENT -> updateScrollPosition(currentScrollPosition - 1)
                ShortsView.TitleScrollDirection.NONE -> {}
            }
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        // Also sets on settle and idle, so the adapter gets the position both early and once
        // scrolling ends.
        override fun onPageSelected(position: Int) {
            shortsViewPagerAdapter?.currentPosition = position
        }
    }

    private fun onShortPositionChanged(currentPosition: Int) {
        shortsViewPagerAdapter?.currentPosition = currentPosition
        // Shows the title again after calculateTitleDirection may have hidden it during the
        // scroll.
        title.setVisibility(VISIBLE)
    }

    private fun updateSeekbarIfSameShort(ss: ShortShort): Boolean {
        val shortAssetId = ss.id
        val pausedShortShorts = currentShortsMediaItem?.shortShort?.id
        if (shortAssetId != pausedShortShorts) {
            return false
        }

        // Loads and then cancels the preview loader before the seek bar is reset for this short.
        imagePreviewLoader.load()
        imagePreviewLoader.cancel()
        setupSeekbar(ss)
        return true
    }

    private fun loadThumbnailDescription(position: Long): ThumbnailDescription? {
        // Returns null when there is no player or when its manifest is not a DashManifest, so no
        // thumbnail is shown then.
        return (this.player?.currentManifest as? DashManifest)?.let {
            ThumbnailParser.getThumbnailDescription(it, position)
        }
    }

    private fun logEmptyShortsList() {
        Log.e("ShortsView", "Shorts list is empty!")
    }

    /**
     * Called each time an item is selected; the listener reads currentShortsMediaItem when the
     * scrub happens, not when it is attached.
     */
    private fun attachScrubListener() {
        scrubListener?.let {
            shortSeekBar.removeOnScrubListener(it)
        }

        scrubListener = object : com.github.rubensousa.previewseekbar.PreviewBar.OnScrubListener {
            override fun onScrubStart(previewBar: com.github.rubensousa.previewseekbar.PreviewBar) {
                // While isSeeking is true the playback timer stops writing progress, so it cannot
                // fight the user's drag.
                isSeeking = true
                updateSeekBarSize(true)
                hideSeekBarPreview()
                val player = this@ShortsView.player ?: return
                // Playback pauses only if a player exists; the bar still grows and the preview is
                // still hidden without one.
                player.playWhenReady = false
            }

            override fun onScrubStop(previewBar: com.github.rubensousa.previewseekbar.PreviewBar) {
                isSeeking = false
                enableSeekBarPreview()
                player?.also { player ->
                    player.playWhenReady = true

                    // The statistic controller is told about the seek before seekTo runs; the
                    // progress is in milliseconds because setupSeekbar set the maximum to the
                    // duration in milliseconds.
                    currentShortsMediaItem?.playerItem?.statisticController?.seek()
                    player.seekTo(previewBar.getProgress().toLong())
                }
                updateSeekBarSize(false)
                currentShortsMediaItem?.shortShort?.also {
                    // The scrub is logged for the current short even when there was no player to
                    // seek.
                    shortsRepository.statsLogger?.eventPlayerScrubberAction(
                        AssetData(it)
                    )
                }
            }

            override fun onScrubMove(previewBar: com.github.rubensousa.previewseekbar.PreviewBar, progress: Int, fromUser: Boolean) = Unit
        }.also { shortSeekBar.addOnScrubListener(it) }
    }

    private var isSeeking = false

    private fun updateBottomVisibility(isScrolling: Boolean) {
        bottomContainer.visibility = if (isScrolling) GONE else VISIBLE
    }

    /**
     * The style change is posted to the seek bar, so it runs after the current message on the UI
     * thread instead of during the scrub callback.
     */
    private fun updateSeekBarSize(shouldIncreaseSize: Boolean) {
        val newSeekBarHeight = if (shouldIncreaseSize) {
            DrawableIds.seekBarProgressExpanded
        } else {
            DrawableIds.seekBarProgress
        }
        shortSeekBar.post {
            applySeekBarStyle(shouldIncreaseSize, newSeekBarHeight)
        }
    }

    private fun applySeekBarStyle(increase: Boolean, drawableId: Int) {
        val seekBar = shortSeekBar
        // Without previews, an expanded bar gets no bottom margin and a normal bar gets the
        // seekBarBottomMargin dimension; with previews the margin is left alone.
        val isSeekingWithoutPreview =
            !PreviewLoaderFactory.isPreviewEnabled(applicationContext)
        if (isSeekingWithoutPreview) {
            val margin = if (increase) {
                0
            } else {
                seekBar.resources.getDimensionPixelSize(DimenRes.seekBarBottomMargin)
            }
            seekBar.setBottomMargin(bottom = margin)
        }
        seekBar.progressDrawable =
            AppCompatResources.getDrawable(seekBar.context, drawableId)
        seekBar.requestLayout()
    }

    private fun hideSeekBarPreview() {
        if (shortsViewPagerAdapter?.isPreviewEnabled == true) {
            shortSeekBar.hidePreview()
        }
    }

    /**
     * Returns true when showcase.shouldShow("shorts") is false, and setupAnimation then skips the
     * animation setup.
     */
    private fun isTutorialPending(showcase: Showcase): Boolean = showcase.shouldShow("shorts").not()

    /**
     * Shows the error on the current item's statistic controller, opens a dialog, and then reports
     * the same translated labels to the given controller.
     */
    private fun reportPlaybackError(
        errorOSD: OSDData,
        statsController: StatisticController?
    ) {
        currentShortsMediaItem?.playerItem?.statisticController?.showError(
            translator.translateArgs(errorOSD.label), errorOSD
        )
        // A code is passed only when withErrorCodeDisplay is set, and it falls back to "999" when
        // errorCode is null.
        val code = if (errorOSD.withErrorCodeDisplay) {
            errorOSD.errorCode ?: "999"
        } else {
            null
        }
        val labels = translator.translateWithCodeList(errorOSD.label, code, errorOSD.labelParams.orEmpty())
        showErrorDialog(
            title = errorOSD.title?.let { translator.translateArgs(it) }
                ?: translator.translateArgs("sg.ui.error.player"),
            message = labels
        )
        statsController?.showError(labels, errorOSD)
    }

    private fun showErrorDialog(title: String?, message: String?) {
        // At most one dialog is shown at a time: while the earlier dialog is showing, the new
        // error is dropped.
        currentAlertDialog?.run {
            if (isShowing) return
        }
        val activity = context as? Activity
        // The dialog is not built when the context is not an Activity that ActivityStateUtils
        // treats as present.
        if (ActivityStateUtils.isActivityGone(activity)) return
        currentAlertDialog = AlertDialog.Builder(context)
            .apply {
                setMessage(message)
                setPositiveButton(translator.translateArgs("sg.ui.action.ok")) { dlg: DialogInterface, _ ->
                    dlg.dismiss()
                }
            }.create()
            .apply {
                title?.let {
                    setTitle(it)
                }
                setCanceledOnTouchOutside(true)
                setOnCancelListener {
                    dismiss()
                }
                show()
            }
    }

    // Keeps the overlay title in line with the page's title and tells which page to follow next.
    private fun calculateTitleDirection(currentHolderTitle: TextView?): TitleScrollDirection {
        currentHolderTitle ?: return TitleScrollDirection.NONE

        val location = IntArray(2)
        currentHolderTitle.getLocationOnScreen(location)
        // Worked example: screen y 300 with insetsTop 80 gives y 220; with screenHalf 1136 the
        // overlay title is placed at 220 with the page's text.
        val y = location[1] - insetsTop
        val bottom = y + currentHolderTitle.height

        return when {
            // Checked in this order, so a title above -200 moves tracking forward even if its
            // bottom is also past screenSize.
            y < -200 -> TitleScrollDirection.INCREMENT
            bottom > screenSize -> TitleScrollDirection.DECREMENT
            y <= screenHalf -> {
                title.text = currentHolderTitle.text
                title.visibility = VISIBLE
                title.y = y.toFloat()
                TitleScrollDirection.NONE
            }

            else -> {
                title.visibility = GONE
                TitleScrollDirection.NONE
            }
        }
    }

    private fun enableSeekBarPreview() {
        if (shortsViewPagerAdapter?.isPreviewEnabled != true) return
        shortSeekBar.showPreview()
    }

    private fun currentDurationMillis(): Long {
        // Takes the player's duration first, then the short's duration in seconds converted to
        // milliseconds (45 becomes 45000), and 0 when neither is available.
        return player?.duration ?: currentShortsMediaItem?.shortShort?.duration?.let { TimeUnit.SECONDS.toMillis(it.toLong()) } ?: 0
    }

    fun resolveShortItem(shortItem: ShortItem): ShortItem? {
        return shortsRepository.withResolvedUrl(shortItem)
    }

    private fun hideAnimationView(view: LottieAnimationView) {
        view.setVisibility(GONE)
    }

    /**
     * Data and initial position can arrive in either order; the shared local initialPosition lets
     * whichever of them comes second move the pager.
     */
    private fun observeShortsFlows(flow: Flow<PagingData<ShortAsset>>, initialPositionFlow: MutableStateFlow<Int>) {
        var initialPosition = -1
        createViewScope().launch {
            flow.collect { pagingData ->
                shortsViewPagerAdapter?.submitData(pagingData)
            }
        }
        createViewScope().launch {
            initialPositionFlow.collect {
                initialPosition = it
                setInitialPositionIfNecessary(initialPosition)
            }
        }
        // This observer runs for the first non-empty insertion only and then unregisters itself;
        // empty insertions keep it registered.
        shortsViewPagerAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (itemCount <= 0) return
                setInitialPositionIfNecessary(initialPosition)
                shortsViewPagerAdapter?.unregisterAdapterDataObserver(this)
            }
        })
    }

    /**
     * Refreshes the seek bar progress on every tick of tickerFlow(50) while the user is not
     * dragging it, showing 0 when there is no player.
     */
    private fun startPlaybackTimer() {
        timerJob = createViewScope().launch {
            tickerFlow(50).collect {
                // Progress is set in player milliseconds cast to Int, the same unit as the maximum
                // set in setupSeekbar.
                if (!isSeeking) shortSeekBar.setProgress(player?.getSafePosition()?.toInt() ?: 0)
            }
        }
    }

    private fun toggleMute() {
        // The mute state is kept only in the icon code: showing "e94f" sets the adapter's isMuted
        // to false and switches the icon to "e94e", and the reverse.
        val showMuted = mute.iconCode == "e94f"
        shortsViewPagerAdapter?.isMuted = !showMuted
        mute.applyIcon(if (showMuted) "e94e" else "e94f")
    }

    private fun applyWindowInsets(windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        insetsTop = systemBars.top
        // Worked example: height 2400 with a top bar of 80 and a bottom bar of 48 gives screenSize
        // 2272 and screenHalf 1136.
        screenSize = Resources.getSystem().displayMetrics.heightPixels - systemBars.top - systemBars.bottom
        screenHalf = screenSize / 2
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Makes sure the initial position is applied once, so later position emissions or data inserts
     * never jump the pager again.
     */
    private var initialPositionHasBeenSet: Boolean = false

    private fun setInitialPositionIfNecessary(initialPosition: Int) {
        val itemCount = shortsViewPagerAdapter?.itemCount?.takeIf { it > 0 }
        // Needs a non-negative position and a non-empty adapter; the jump is made with no
        // animation.
        if (!initialPositionHasBeenSet && initialPosition >= 0 && itemCount != null) {
            viewPager.setCurrentItem(initialPosition, false)
            initialPositionHasBeenSet = true
        }
    }

    private fun setShortsTutorialAnimationAsWatched(showcase: Showcase) {
        showcase.markShown("shorts")
    }

    /**
     * Runs from init; when the animation is set up, it plays at 1.5x speed with 3 repeats and
     * hides itself at the end.
     */
    private fun setupAnimation(lottieView: LottieAnimationView) {
        val activity = lottieView.context
        val showcase = Showcase.create(activity as Activity)

        if (isTutorialPending(showcase)) {
            return
        }

        with(lottieView) {
            speed = 1.5f
            repeatCount = 3
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit

                override fun onAnimationEnd(animation: Animator) {
                    hideAnimationView(lottieView)
                }

                override fun onAnimationCancel(animation: Animator) = Unit

                override fun onAnimationRepeat(animation: Animator) = Unit
            })
            // After 2000 ms the view is hidden and the showcase is marked shown, even if the
            // animation is still playing.
            createViewScope().launch {
                delay(2000)
                lottieView.hideView()
                setShortsTutorialAnimationAsWatched(showcase)
            }
        }
    }

    private fun setupSeekbar(ss: ShortShort) {
        shortSeekBar.apply {
            // Worked example: with no player and a short of 30 seconds, the maximum is 30000 and
            // the progress starts at 0.
            val durationMs = player?.duration
                ?: TimeUnit.SECONDS.toMillis(ss.duration.toLong())

            setMax(durationMs.toInt())
            setProgress(0)

            setPreviewEnabled(shortsViewPagerAdapter?.isPreviewEnabled == true)
            setPreviewThumbTint(
                context.getColor(ThemeColors.titleColor)
            )
            // The preview loader gets the current manifest thumbnails through
            // previewLoaderCallback.
            setPreviewLoader(imagePreviewLoader::accept)

            isEnabled = true
        }

        bottomContainer.visibility = VISIBLE
    }

    private fun setupViewForCurrentShortsMediaItem(shortsMediaItem: ShortItem) {
        // The error is reported before currentShortsMediaItem is replaced, so the first showError
        // in reportPlaybackError goes to the previous item's controller.
        shortsMediaItem.osdData?.apply {
            reportPlaybackError(
                this,
                shortsMediaItem.playerItem?.statisticController,
            )
        }

        currentShortsMediaItem = shortsMediaItem

        title.text = shortsMediaItem.shortShort.title

        watchAssetLabel.text = translator.translateArgs("sg.ui.action.watch")
        // The button is visible only for a non-blank fullAssetId; the click handler checks only
        // for null.
        watchAssetButton.visibility = if (shortsMediaItem.shortShort.fullAssetId?.isNotBlank() == true) VISIBLE else GONE
        watchAssetButton.setOnClickListener {
            val fullAssetId = shortsMediaItem.shortShort.fullAssetId
            if (fullAssetId != null) {
                // The adapter is paused before the host opens the asset, so the short does not
                // keep playing behind it.
                shortsViewPagerAdapter?.isPaused = true
                _callback?.openAsset(fullAssetId)
            }
        }

        attachScrubListener()
    }

    /**
     * Call once before use: it needs shortsRepository, sharedPrefs and translator to be set, and
     * it returns this view so the host can add it as a lifecycle observer.
     */
    fun bindShorts(query: String, initialShort: ShortShort?, callback: ShortsViewCallback): LifecycleObserver {
        _callback = callback

        shortsViewPagerAdapter = ShortsPagerAdapter(
            shortsRepository.createPreloadManagerBuilder(),
            shortsRepository.preloadControl,
            sharedPrefs,
            adapterCallback,
            createViewScope()
        )
        // Keeps one page on each side of the current one.
        viewPager.offscreenPageLimit = 1
        // The page callback is registered before the adapter is set, so the first page events are
        // not missed.
        viewPager.registerOnPageChangeCallback(onPageChangeCallback)
        viewPager.adapter = shortsViewPagerAdapter

        // Starts at -1, which setInitialPositionIfNecessary ignores until the repository emits a
        // real position.
        val initialPosition = MutableStateFlow(-1)
        observeShortsFlows(shortsRepository.getPagingFlow(query, initialShort, initialPosition, repoCallback), initialPosition)
        back.setOnClickListener { callback.onCloseRequested() }
        mute.setOnClickListener { toggleMute() }
        callback.setShortsEnabled(true)
        // The ticker job is stored in timerJob; the seek bar starts moving here even before any
        // item is selected.
        startPlaybackTimer()
        return this
    }

    /**
     * Resume clears isPaused on the adapter, while pause and stop set it; the other events change
     * nothing.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                shortsViewPagerAdapter?.isPaused = false
            }
            Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP -> {
                shortsViewPagerAdapter?.isPaused = true
            }
            Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_ANY, Lifecycle.Event.ON_DESTROY -> {

            }
        }
    }

    /**
     * Result of calculateTitleDirection: which neighbouring page holder the title tracking should
     * move to next.
     */
    private enum class TitleScrollDirection {
        INCREMENT, DECREMENT, NONE
    }

    /**
     * Delegates to shortsRepository.fetchMediaUrl; a null result comes straight from the
     * repository.
     */
    suspend fun createShortItem(
        playerItem: ShortPlayerItem,
        ss: ShortShort,
        index: Int
    ): ShortItem? {
        return shortsRepository.fetchMediaUrl(playerItem, ss, index)
    }

    /**
     * Tells the host that shorts are disabled, clears the adapter, detaches the page callback and
     * the adapter, and releases the repository's preload control.
     */
    fun releaseResources() {
        _callback?.setShortsEnabled(false)
        shortsViewPagerAdapter?.clear()
        viewPager.unregisterOnPageChangeCallback(onPageChangeCallback)
        viewPager.adapter = null
        shortsRepository.preloadControl.release()
    }
}
