/*
 * Shows a row's assets as pages in a ViewPager2 and plays a trailer or live preview for the
 * selected page through one CarouselPlayer, with dots on compact-width screens and a
 * DiscoveryRowView otherwise. bindRow builds the adapter once and observes the row's LiveData, and
 * each Populated state replaces the items and restores the page. Each page change bumps
 * trailerRequestId, releases the previous page's player view and loads the new page's media in a
 * coroutine. Player end, error and a 10 second timeout advance the pager. Lifecycle and scroll
 * callbacks pause or resume playback, and coroutines check trailerRequestId, resumed and the
 * current page before acting.
 */
package app.carousel

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.media3.common.util.UnstableApi
import androidx.viewpager2.widget.ViewPager2
import app.amplitude.UserPreferences
import app.cache.AssetDataLoader
import app.config.AppPreferences
import app.deeplink.getCurrentPageId
import app.deeplink.halfSafeSpaceMargin
import app.deeplink.spaceDouble
import app.di2.Translator
import app.di3.ResourceIds
import app.di3.ViewIds2
import app.discovery.DiscoveryViewModel
import app.extensions.createViewScope
import app.member.icons.DisplayUtils
import app.resources2.DimenIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.ui.tv.ProgramView
import app.norvator.tv.norvator.model.tvapi.ClickAction
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.tvapi.FragmentNavigator
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowView
import app.norvator.tv.norvator.tvapi.discovery.GenericDiscoveryRowData
import app.ui.support.reportVisiblePercentage
import app.ui.support.setMatchWidthWrapHeight
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@UnstableApi
class CarouselView (context: Context) : ConstraintLayout(context) {

    /**
     * Read once at construction; it picks dots or the discovery row, the spacing decoration,
     * paging on scroll and the bottom-offset layout listener.
     */
    private val isMobile = DisplayUtils.instance.isCompactWidth(context)


    /**
     * Incremented by resetTrailer, onPause and onResume; each loadTrailer captures the value and
     * drops its result if it has changed, so only the newest request touches the player.
     */
    private var trailerRequestId = 0
    private var adapter: CarouselAdapter? = null
    /**
     * Set when maybeLoadMore requests a page and cleared by the next Populated state, so one
     * request is in flight at a time.
     */
    private var isLoadingMore = false
    private var progressbarJob: Job? = null
    /**
     * Run on each onProgramChanged; loadTrailer sets it to start the counter when no program view
     * exists yet, and onPlaybackEnded resets it so a late program change does not restart the
     * counter.
     */
    private var onProgramViewAttachCallback: () -> Unit = ::noop
    private fun noop() {}

    /**
     * Size of the last populated list; a value of 1 hides the dots or row and skips the bottom
     * offset.
     */
    private var carouselItemsSize: Int = 0
    private var dotsMediator: TabLayoutMediator? = null

    private var discoveryViewModel: DiscoveryViewModel? = null

    /**
     * Kept as one instance so observeRow can remove it before observing again, which stops a
     * rebind from adding a second observation.
     */
    private val rowObserver = Observer<ViewState<NextAssetsModel>> { state ->
        onViewStateChanged(state)
    }

    private var resumed = false
    /**
     * Page last handled by onPositionChanged; -1 means none yet, which releasePlayer treats as
     * nothing to release.
     */
    private var lastPosition = -1

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so injection here
     * must come before the second init calls carouselRepository.setListener.
     */
    init {
        ExApplication.component.inject(this)
    }

    /**
     * Any scroll in the view tree re-checks visibility and pauses or resumes the player.
     */
    private val onScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        syncPlayback()
    }


    private val pager: ViewPager2
    private val dots: TabLayout

    private val discoveryRowView: DiscoveryRowView

    lateinit var translator: Translator
    lateinit var sharedPrefs: AppPreferences
    lateinit var assetDataCollector: AssetDataLoader
    lateinit var carouselRepository: CarouselPlayer

    /**
     * Player events are ignored while not resumed; the page is captured when the event arrives and
     * the work is posted, and the helpers act only if the pager still shows that page.
     */
    private val carouselCallback = object : CarouselPlayer.PlaybackListener {
        override fun onProgramChanged() {
            onProgramViewAttachCallback()
        }
        override fun onError() {
            if (!resumed) return
            val position = lastPosition
            pager.post { refreshIfCurrent(position) }
        }
        override fun onPlaybackEnded() {
            if (!resumed) return
            val position = lastPosition
            onProgramViewAttachCallback = ::noop
            pager.post { advanceIfCurrent(position) }
        }
        override fun onLiveReady() {
            startProgressTimeout()
        }

        // Example: on page 3 of 5 it moves to 4 with animation; on page 4, next is 5, which is not
        // below 5, so it only resets the holder and hides the program view.
        private fun advanceIfCurrent(position: Int) {
            if (pager.currentItem != position) return
            adapter?.findHolderAt(position)?.reset()
            carouselRepository.hideProgramView()
            val next = position + 1
            val currentAdapter = adapter
            if (currentAdapter != null && next < currentAdapter.itemCount) {
                pager.setCurrentItem(next, true)
            }
        }

        // After an error the page restarts its 10 second timeout, which ends in onPlaybackEnded
        // and then advances.
        private fun refreshIfCurrent(position: Int) {
            if (pager.currentItem != position) return
            adapter?.findHolderAt(position)?.reset()
            startProgressTimeout()
        }
    }

    /**
     * Inflates the layout into this view before looking up its children, then registers for player
     * events.
     */
    init {
        View.inflate(context, ViewIds2.viewCarousel, this)
        setMatchWidthWrapHeight()
        pager = findViewById(ResourceIds.carouselPager)
        dots = findViewById(ResourceIds.carouselDots)
        discoveryRowView = findViewById(ResourceIds.carouselDiscoveryRow)
        carouselRepository.setListener(carouselCallback)
    }

    /**
     * Left empty, so TabLayoutMediator's tabs keep their default look.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
    }

    /**
     * Does nothing unless the page's holder is bound and has a player view; the previous page is
     * released before the player is attached here and the preview starts.
     */
    private fun switchPlayer(position: Int, lastKnowPosition: Int) {
        val holder = adapter?.findHolderAt(position) ?: return
        val view = holder.carouselPlayer ?: return
        releasePlayer(lastKnowPosition)
        carouselRepository.attachPlayerView(view)
        holder.playPreview()
    }

    /**
     * Only hides; bindRow sets visibility for lists with more than one item.
     */
    private fun updateDotsVisibility(itemsCount: Int) {
        // A single item is shown alone, without dots (mobile) or the row (TV)
        if (itemsCount == 1) {
            if (isMobile) {
                dots.visibility = View.GONE
            } else {
                discoveryRowView.visibility = View.GONE
            }
        }
    }

    /**
     * The program view is hidden even when the old holder is no longer bound.
     */
    private fun releasePlayer(lastKnowPosition: Int) {
        if (lastKnowPosition == -1) return
        carouselRepository.hideProgramView()
        val holder = adapter?.findHolderAt(lastKnowPosition) ?: return
        holder.carouselPlayer?.let { view ->
            carouselRepository.detachPlayerView(view)
        }
        holder.reset()
    }

    /**
     * The first page is requested only when the LiveData has no value yet, so a rebind reuses
     * loaded assets.
     */
    private fun observeRow(discoveryRow: DiscoveryRow, discoveryRowData: GenericDiscoveryRowData<DiscoveryRow>) {
        val assets = discoveryRowData.discoveryViewModel.getRowAssets(discoveryRow.query)
        assets?.removeObserver(rowObserver)
        assets?.observe(discoveryRowData.fragmentViewLifecycleOwner, rowObserver)
        val needsInitialLoad = assets?.value == null
        if (needsInitialLoad) {
            discoveryRowData.discoveryViewModel.loadNextPage(discoveryRow.query, true, 10, true)
        }
    }

    private fun onViewStateChanged(state: ViewState<NextAssetsModel>) {
        renderState(state)
    }

    /**
     * Example with 10 items and threshold 2: reaching page 8 or 9 requests the next page, since 8
     * >= 10 - 2.
     */
    private fun maybeLoadMore(position: Int, discoveryRow: DiscoveryRow) {
        val viewModel = discoveryViewModel ?: return
        val total = adapter?.itemCount ?: return
        if (!isLoadingMore && position >= total - CAROUSEL_LOAD_MORE_THRESHOLD) {
            isLoadingMore = true
            viewModel.loadNextPage(discoveryRow.query, isInitialLoad = false, mapToFullAsset = true)
        }
    }

    /**
     * Loading, NoResults and the error states leave the view unchanged; Empty asks the view model
     * to refresh the row.
     */
    private fun renderState(viewState: ViewState<NextAssetsModel>) {
        when (viewState) {
            is ViewState.Loading -> {
            }

            is ViewState.Populated -> {
                isLoadingMore = false
                // Captured before the list is replaced; the posted setPagerPosition then shows
                // that page again without animation.
                val lastKnowPosition = pager.currentItem
                carouselItemsSize = viewState.data.assets.size
                this.createViewScope().launch {
                    adapter?.replaceItems(viewState.data.assets)
                }
                pager.post{ setPagerPosition(lastKnowPosition) }
                observeLayoutChanges()
                updateDotsVisibility(carouselItemsSize)
            }

            is ViewState.Empty -> {
                discoveryRowView.discoveryRow?.let { discoveryRow ->
                    discoveryViewModel?.emitRowRefresh(discoveryRow)
                }
            }

            is ViewState.NoResults, is ViewState.ThrowableError, is ViewState.NorvatorError -> {
            }
        }
    }

    private fun setPagerPosition(position: Int) {
        pager.setCurrentItem(position, false)
    }

    /**
     * Called from both onPageSelected and scroll-state changes; the lastPosition check runs the
     * work once per page. Example: a swipe from 2 to 3 invalidates old loads, releases 2 and loads
     * 3, and the callback moves the player from 2 to 3 only if 3 has media.
     */
    private fun onPositionChanged(position: Int) {
        val previous = lastPosition
        if (position == previous) return
        lastPosition = position
        resetTrailer()
        releasePlayer(previous)
        discoveryRowView.scrollToPosition(position)
        // The block runs only when loadTrailer reports a result for a still-current request, so
        // paging on scroll is also skipped when the trailer fails to prepare.
        loadTrailer(position, trailerRequestId) { hasTrailerMedia ->
            if (hasTrailerMedia) switchPlayer(position, previous)
            if (isMobile) {
                discoveryRowView.discoveryRow?.let { discoveryRow ->
                    maybeLoadMore(position, discoveryRow)
                }
            }
        }
    }

    /**
     * Invalidates pending loads, cancels the timeout and empties the player.
     */
    private fun resetTrailer() {
        trailerRequestId++
        progressbarJob?.cancel()
        stopPlayer()
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            onPositionChanged(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            // Settling counts too, so playback switches as soon as the target page is known; the
            // repeat at idle is dropped by onPositionChanged.
            if (state == ViewPager2.SCROLL_STATE_IDLE ||
                state == ViewPager2.SCROLL_STATE_SETTLING
            ) {
                onPositionChanged(pager.currentItem)
            }
        }
    }

    /**
     * Replays only media the player already holds: restarts it from the default position on the
     * current page with a shutter fade.
     */
    private fun playCurrentPageTrailer() {
        val position = pager.currentItem
        val holder = adapter?.findHolderAt(position) ?: return
        val view = holder.carouselPlayer ?: return
        if (carouselRepository.player.currentMediaItem == null) return
        carouselRepository.attachPlayerView(view)
        carouselRepository.player.pause()
        carouselRepository.player.seekToDefaultPosition()
        holder.startShutterFade()
        carouselRepository.player.playWhenReady = true
        carouselRepository.player.play()
    }

    /**
     * Each layout of the discovery row passes its height plus spaceDouble, with the current page,
     * to the adapter.
     */
    private val bottomOffsetLayoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        if (carouselItemsSize != 1) {
            adapter?.setBottomMarginOffset(
                discoveryRowView.height + context.spaceDouble,
                lastPosition
            )
        }
    }

    /**
     * Called on every Populated state; removing first keeps one registration. Mobile layouts have
     * no offset.
     */
    private fun observeLayoutChanges() {
        if (isMobile) return
        discoveryRowView.removeOnLayoutChangeListener(bottomOffsetLayoutListener)
        discoveryRowView.addOnLayoutChangeListener(bottomOffsetLayoutListener)
    }

    /**
     * Starts the counter and, after 10 seconds, reports playback ended as if the player finished,
     * which advances if still resumed and on the same page.
     */
    fun startProgressTimeout() {
        progressbarJob?.cancel()
        progressbarJob = this.createViewScope().launch {
            carouselRepository.startProgressCounter(10000L)
            delay(10000L)
            carouselCallback.onPlaybackEnded()
        }
    }

    /**
     * Afterwards currentMediaItem is null, which onResume and playCurrentPageTrailer check.
     */
    fun stopPlayer() {
        with (carouselRepository.player) {
            clearVideoSurface()
            pause()
            stop()
            clearMediaItems()
        }
    }


    fun setupProgressViewForCarouselUpdate(programView: ProgramView?) {
        carouselRepository.setCurrentProgram(programView)
    }


    fun setCurrentPage(position: Int) {
        pager.setCurrentItem(position, true)
    }

    fun setSmallSpace(smallSpace: Boolean) {
        discoveryRowView.setSpacing(smallSpace)
    }

    fun addSpacingDecoration() {
        val spaceDoubleOffset = context.halfSafeSpaceMargin
        pager.addItemDecoration(SpacingDecoration(spaceDoubleOffset))
    }

    /**
     * Returns early when the row data has no row. The adapter, spacing and dots mediator are made
     * only on the first bind; later binds re-observe and rebind the discovery row.
     */
    fun bindRow(
        rowData: GenericDiscoveryRowData<DiscoveryRow>,
        absoluteAdapterPosition: () -> Int
    ) {
        val discoveryRow: DiscoveryRow = rowData.data ?: return
        discoveryViewModel = rowData.discoveryViewModel
        if (adapter == null) {
            adapter = CarouselAdapter(
                items = mutableListOf<ShortAsset>(),
                translator = translator,
                trailerAutoplayDelay = sharedPrefs.getTrailerAutoplayDelay(),
                liveTvAutoplayDelay = sharedPrefs.getLiveTvAutoplayDelay(),
                carouselDiscoveryRowOffset = resources.getDimensionPixelSize(DimenIds.fourKIconMargin),
                assetDataCollector = assetDataCollector,
                carouselRepository = carouselRepository,
                onDiscoverClick = { asset, preferences ->
                    startPlayback(rowData, absoluteAdapterPosition, asset, preferences)
                }
            )
            if (isMobile) {
                addSpacingDecoration()
            }
            pager.adapter = adapter
            dotsMediator = TabLayoutMediator(dots, pager, ::configureTab).also { it.attach() }
        }
        observeRow(discoveryRow, rowData)
        discoveryRowView.bind(
            discoveryRow,
            rowData.discoveryViewModel,
            rowData.fragmentViewLifecycleOwner,
            rowData.itemClickListener,
            absoluteAdapterPosition,
            rowData.assetAdapterCallback,
            null
        )
        // Mobile shows the dots and hides the row; other screens do the reverse.
        discoveryRowView.visibility = if (isMobile) GONE else VISIBLE
        discoveryRowView.showCarousel()
        dots.visibility = if (isMobile) VISIBLE else GONE
    }

    /**
     * Pauses the preview before tracking; the feed position is read from the lambda at click time.
     */
    private fun startPlayback(
        rowData: GenericDiscoveryRowData<DiscoveryRow>,
        function: () -> Int,
        asset: ShortAsset,
        preferences: UserPreferences?,
    ) {
        carouselRepository.player.pause()
        FragmentNavigator.trackAssetPlay(
            context = context,
            pageId = getCurrentPageId(context),
            shortAsset = asset,
            rowTitle = rowData.data.title,
            renderType = rowData.data.renderType,
            autoPlay = (rowData.data.clickAction == ClickAction.PLAY) ,
            feedPos = function()
        )
    }


    /**
     * Entitlement is checked first; an unentitled asset resolves to null and takes the no-trailer
     * path. Nothing runs when the page has no asset.
     */
    fun loadTrailer(position: Int, requestId: Int, onSuccessBlock: (Boolean) -> Unit) {
        adapter?.itemAt(position)?.let { asset ->
            val coroutineScope = this.createViewScope()
            coroutineScope.launch {
                val isEntitledToPlay = discoveryViewModel?.isEntitledToPlay(asset) ?: false
                val liveAsset = if (isEntitledToPlay) {
                    discoveryViewModel?.resolveMediaUrl(asset)
                } else {
                    null
                }
                // Example: if the user swipes from 3 to 4 during the lookup for 3, resetTrailer
                // has changed the id, so the result for 3 is dropped.
                if (requestId != trailerRequestId || pager.currentItem != position) return@launch
                if (liveAsset == null) {
                    // No trailer: show the progress counter and move on after the timeout
                    adapter?.setHolderControlsVisible(position, false)
                    stopPlayer()
                    if (carouselRepository.hasProgramView) {
                        carouselRepository.startProgressCounter(10000L)
                    } else {
                        // Without a program view the counter waits until onProgramChanged runs
                        // this.
                        onProgramViewAttachCallback = {
                            carouselRepository.startProgressCounter(10000L)
                        }
                    }
                    onSuccessBlock(false)
                    delay(10000L)
                    // The wait ends in playback ended only if nothing paused or changed pages
                    // during the 10 seconds.
                    if (resumed && requestId == trailerRequestId && pager.currentItem == position) {
                        carouselRepository.notifyPlaybackEnded()
                    }
                    return@launch
                }
                // The player is stopped when preparation fails or the request became stale while
                // preparing.
                val trailerLoaded = carouselRepository.prepareTrailer(liveAsset, handler)
                if (trailerLoaded && requestId == trailerRequestId && pager.currentItem == position) {
                    onSuccessBlock(true)
                } else {
                    stopPlayer()
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removals in onDetachedFromWindow; without a view-tree lifecycle owner no
        // observer is added and resumed stays false.
        viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener)
        pager.registerOnPageChangeCallback(pageChangeCallback)
        findViewTreeLifecycleOwner()?.lifecycle?.addObserver(viewLifecycleObserver)
    }

    override fun onDetachedFromWindow() {
        val lifecycle = findViewTreeLifecycleOwner()?.lifecycle
        lifecycle?.removeObserver(viewLifecycleObserver)
        pager.unregisterOnPageChangeCallback(pageChangeCallback)
        viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
        carouselRepository.hideProgramView()
        super.onDetachedFromWindow()
    }

    /**
     * Tracks resume and pause of the view-tree lifecycle that owns this view.
     */
    private val viewLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            if (resumed) return
            resumed = true
            // Posted so the pager's current item and size are read after layout.
            pager.post {
                val position = pager.currentItem
                // An empty player on an already handled page means its load was invalidated, so
                // the trailer is loaded again; otherwise existing media restarts if enough of the
                // pager is visible.
                if (carouselRepository.player.currentMediaItem == null && position == lastPosition) {
                    // A new id, so a load the page change started before this first resume is not
                    // run twice.
                    loadTrailer(position, ++trailerRequestId) { hasTrailerMedia ->
                        if (hasTrailerMedia) switchPlayer(position, position)
                    }
                } else if (pager.reportVisiblePercentage(
                        pager.height / 2 + bottomPaddingOffset
                    )
                ) {
                    playCurrentPageTrailer()
                }
            }
        }

        // Incrementing the id invalidates pending loads, including a running 10 second no-trailer
        // wait.
        override fun onPause(owner: LifecycleOwner) {
            resumed = false
            trailerRequestId++
            carouselRepository.player.pause()
            carouselRepository.player.seekToDefaultPosition()
            adapter?.findHolderAt(pager.currentItem)?.reset()
        }
    }

    /**
     * Threshold example: pager height 800 and bottom offset 200 give 400 + 100 = 500. Playback
     * pauses when not visible and playing, plays when visible and paused, and is otherwise left
     * alone.
     */
    private fun syncPlayback() {
        val visible = pager.reportVisiblePercentage(
            pager.height / 2 + (adapter?.bottomMarginOffset ?: 0) / 2
        )
        val playing = carouselRepository.player.isPlaying
        when {
            !visible && playing -> carouselRepository.player.pause()
            visible && !playing -> carouselRepository.player.play()
        }
    }

    companion object {
        /**
         * Pages from the end at which the next page is requested on mobile.
         */
        private const val CAROUSEL_LOAD_MORE_THRESHOLD = 2
    }
}
