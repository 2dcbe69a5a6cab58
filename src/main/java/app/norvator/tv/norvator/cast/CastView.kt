/*
 * Shows, in a bottom sheet, the media playing on a cast receiver: a mini controller while
 * collapsed and a full controller while expanded, with artwork, a pager of asset cards, seek,
 * live, bookmark, subtitle, cue-skip and ad-skip controls. setup must run first: it stores the
 * activity and callback, binds the views, registers the PIN launcher and sheet callbacks, then
 * gives castCallback to the injected CastViewController and starts collecting its flows and
 * LiveData. From then on the controller drives the view through castCallback and those streams,
 * and button clicks go back to the controller. currentAsset and currentAssetList are the shared
 * state behind artwork, titles, controls and analytics, and currentAsset is cleared whenever the
 * sheet reaches STATE_HIDDEN.
 */
package app.norvator.tv.norvator.cast

import app.tracking.EventTracker
import app.tracking.ScreenEventTracker
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.models.listeners.RequestActions
import app.norvator.tv.norvator.model.extensions.addOrReplace
import app.norvator.tv.norvator.model.player.EventTimelineCue
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.RoleFlagType
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.model.tvapi.getImageArtworkBasedOnTypeOrNull
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi.toAssetData
import app.norvator.tv.norvator.model.tvapi.urlForViewOrNull
import app.norvator.tv.norvator.player.ui.mediatracks.AudioTextTrackSelectionView
import base.BaseActivity
import app.bookmark.BookmarkAction
import app.cast2.CastDeviceItem
import app.cast2.CastState
import app.cast5.ConnectingIconAnimator
import app.cast3.AssetCardAdapter
import app.cast2.CastController
import app.cast3.CastViewController
import app.cast3.notifyBottomSheetCallbacks
import app.cast3.selectAssetImage
import app.cast3.PosterPageTransformer
import castui.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import app.config.AppPreferences
import app.config.AssetTextUtils
import app.config.seriesTitle
import app.deeplink.isGooglePlayAvailable
import effects.BlurEffect
import androidx.core.view.doOnLayout
import app.ui.support.inflateLayout
import app.cache.AppServiceLocator
import app.cache.AssetDataLoader
import app.cache.DialogHelper
import app.di2.Translator
import app.ui.support.loadImage
import javax.inject.Inject
import kotlinx.coroutines.launch
import extensions.findOwnerName
import app.config.assetTypeWithTitle
import app.extensions.createViewScope
import app.norvaren.NorvaRenContract
import app.norvaren.PinAction
import app.norvaren.PinContractData
import app.norvaren.PinResult
import app.norvaren.PinResultData
import player.parsers.AdsCastData
import player.parsers.CastEventTimelineCue
import player.parsers.CastPlayerView
import playback.CastViewCallback
import player.parsers.TrickplayRestrictions
import theme.R as ThemeR
import app.media.tracks2.ShortMediaTrack
import app.media.tracks2.ShortMediaTrack.TrackType
import glide.transform.DarkenTransformation
import tv.norvator.commons.custom_seekbar.CustomSeekBar
import tv.norvator.norvator_components.FontDrawable
import tv.norvator.norvator_components.FontImageView
import java.util.concurrent.TimeUnit

/**
 * Bottom sheet with the mini and full cast controllers for the asset playing on the cast device.
 */
class CastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr), CastProgressController.CastProgressCallback {

    /**
     * Filled by the component injection in init and used here only to disconnect the device in
     * stopCastAndClose.
     */
    @Inject
    lateinit var castDeviceController: CastController

    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var sharedPrefs: AppPreferences

    /**
     * Main collaborator: it receives castCallback, answers progress, bookmark and track queries,
     * and exposes the cast state LiveData and the flows collected in initObservers.
     */
    @Inject
    lateinit var castController: CastViewController

    @Inject
    lateinit var assetDataCollector: AssetDataLoader

    /**
     * Registered in bindViews against the activity; castCallback.handleRequestAction launches it,
     * so a PIN request must not arrive before setup has run.
     */
    lateinit var pinContract: ActivityResultLauncher<PinContractData>

    private lateinit var castViewPager: ViewPager2
    private lateinit var restartSeekBackwardButton: FontImageView
    private lateinit var liveSeekForwardButton: FontImageView
    private lateinit var closeControl: FontImageView
    private lateinit var playPauseControl: FontImageView
    private lateinit var castingButton: FontImageView
    private lateinit var castDeviceInfo: TextView
    private lateinit var bottomSheet: ConstraintLayout
    private lateinit var fullControllerLayout: ConstraintLayout
    private lateinit var miniControllerLayout: ConstraintLayout
    private lateinit var title: TextView
    private lateinit var miniTitle: TextView
    private lateinit var subtitle: TextView
    private lateinit var backgroundImage: ImageView
    private lateinit var miniControllerImage: ImageView
    private lateinit var miniSubtitle: TextView
    internal lateinit var miniCustomSeekBar: CustomSeekBar
    private lateinit var miniPlayPauseControl: FontImageView
    private var sheetBehavior: NoStateBottomSheetBehavior<ConstraintLayout>? = null
    private lateinit var adapter: AssetCardAdapter
    internal lateinit var seekBar: CustomSeekBar
    private lateinit var endTime: TextView
    /**
     * Created in bindViews around seekBar and endTime with this view as its progress callback; the
     * safe calls on it make every seek call before setup a no-op.
     */
    internal var playerSeekBarController: CastProgressController? = null
    /**
     * Only selects the play or pause icon and its spoken text in setPlayingStatusOfPlayer;
     * playback itself is never read back from this flag.
     */
    private var isPlaying = false
    private lateinit var bookmarkButton: FontImageView
    private lateinit var subtitlesButton: FontImageView
    private var callback: CastViewCallback? = null

    /**
     * Set only for the duration of castController.resumeCast() in resumeCastSession, so
     * onResumeRequested returns early if it is re-entered during that call; onActivityDestroyed
     * also clears it.
     */
    private var tryToResumeSession = false

    /**
     * Previous pager position, kept so onPageSelected can tell a move to a higher index (next
     * page) from a move to a lower one.
     */
    private var lastViewPager2Position = 0
    /**
     * Asset shown in the sheet; null before the first asset arrives and again after the sheet is
     * hidden, which makes analytics, seeking and live restart calls skip their work.
     */
    private var currentAsset: CastAsset? = null

    private lateinit var activity: BaseActivity

    /**
     * Cue reported by the last onCuePoints call while visible; null otherwise, so skipToCueEnd
     * does nothing when no cue is on screen.
     */
    private var currentCuePoint: EventTimelineCue? = null
    private lateinit var trackSelection: AudioTextTrackSelectionView
    private lateinit var skipAds: MaterialButton
    private lateinit var cueButton: MaterialButton
    private lateinit var cueButtonContainer: ConstraintLayout

    /**
     * Adapter handed to castController.setCallback; each CastPlayerView call is forwarded to one
     * of this view's methods so the controller never touches views directly.
     */
    private val castCallback = object : CastPlayerView {
        override fun setStartingPoint(startingPoint: PlayerStartingPoint?) {
            reportPlayStart(startingPoint)
        }

        override fun setPlaying(isPlaying: Boolean) {
            setPlayingStatusOfPlayer(isPlaying)
        }

        override fun handleRequestAction(actions: RequestActions) {
            // Asks for the PIN; only PinResult.SUCCESSFUL_VERIFICATION runs doAfterSuccess, and
            // every other result, including a cancelled entry, runs doAfterCancel.
            pinContract.launch(PinContractData(PinAction.VERIFY, doOnResult = { result ->
                when (result) {
                    PinResult.SUCCESSFUL_VERIFICATION -> {
                        actions.doAfterSuccess()
                    }
                    else -> {
                        actions.doAfterCancel()
                    }
                }
            }))
        }

        override fun showComplexAsset(castAsset: CastAsset, complexAssetList: ArrayList<CastAsset>) {
            updateAssetListAndSelect(castAsset, complexAssetList)
        }

        override fun setActiveTracks(activeTracksIds: LongArray?) {
            // Receiver track ids arrive as longs, while the selection view keys tracks by string;
            // a null array is passed on as null rather than as an empty list.
            val activeTracks = activeTracksIds?.mapTo(ArrayList(activeTracksIds.size)) { it.toString() }
            trackSelection.setActiveTracks(activeTracks)
            // Refreshes the track list right after marking the active ones, so the subtitles
            // button and selection view match the new selection.
            castController.setTracks { mediaTracks -> setMediaTracks(mediaTracks) }
        }

        override fun showError(asset: ShortAsset?, response: GenericErrorResponse) {
            this@CastView.showError(asset, response)
        }

        override fun setControlsVisible(shouldShow: Boolean) {
            // Showing only takes effect while the sheet is hidden, and hiding only while it is
            // visible, so repeated calls are harmless; hiding also stops casting.
            if (shouldShow) showBottomSheet() else hideBottomSheet()
        }

        override fun showLoading() {
            trackResumeClick()
        }

        override fun showAsset(castAsset: CastAsset) {
            setSingleAsset(castAsset)
        }

        override fun resetPlayer() {
            restartCastPlayback(true)
        }

        override fun updateUI(castAsset: CastAsset, updateAsset: Boolean) {
            setCurrentAssetAndShow(castAsset, updateAsset)
        }

        override fun hideOverlay() {
            trackPauseClick()
        }

        override fun setAssetWithComplexList(castAsset: CastAsset, complexAssetList: ArrayList<CastAsset>) {
            updateAssetsAndCurrent(castAsset, complexAssetList)
        }

        override fun onAssetChanged(castAsset: CastAsset) {
            updateCurrentAsset(castAsset)
        }

        override fun onError() {
            stopCastAndClose()
        }
    }

    /**
     * Evaluated once when the view is constructed; the background artwork keeps this orientation
     * choice for the life of the view, while the mini image always asks for PORTRAIT.
     */
    private val imageType = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        AssetImageType.LANDSCAPE
    } else {
        AssetImageType.PORTRAIT
    }

    /**
     * Mirrors the assets given to the adapter, in the same order, so pager positions can be used
     * as indices into this list.
     */
    private var currentAssetList = ArrayList<CastAsset>()
    /**
     * Turns CastState changes into icon codes delivered through the listener set in
     * setupCastingButton.
     */
    private val castIconHelper = ConnectingIconAnimator()

    // Switching pages while the sheet is expanded tunes the receiver to the channel of the selected page.
    private val viewPager2Listener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Computed before lastViewPager2Position is overwritten; for example moving from page
            // 2 to page 3 gives true, from 3 to 1 gives false.
            val isNextPage = position > lastViewPager2Position
            lastViewPager2Position = position
            // Page changes while collapsed, such as setCurrentItem calls from
            // updateAssetListAndSelect, only move the pager and do not tune the receiver.
            if (isSheetExpanded()) {
                val selected = currentAssetList[position]
                // A copy is sent with StreamType.LIVE_TV whatever the stream type of the selected
                // card, so paging always starts live playback of that card's channel.
                castController.onPageSelected(
                    CastAsset(selected.asset, selected.channel, selected.seriesAsset, StreamType.LIVE_TV, selected.playlistParam),
                    isNextPage
                )
            }
        }
    }

    /**
     * Replaced by bindTranslationUpdate each time an asset is shown, so a translation event
     * redraws the titles of the most recently shown asset only.
     */
    internal var doOnTranslationUpdate: () -> Unit = {}

    /**
     * Kept as a suspend function value so observeMediaTracks can call it from inside a flow
     * collector.
     */
    internal val mediaTracksObserver: suspend (ArrayList<ShortMediaTrack>?) -> Unit = { mediaTracks ->
        setMediaTracks(mediaTracks)
    }

    internal val ffRestrictionsObserver: suspend (TrickplayRestrictions?) -> Unit = { restrictions ->
        setFFRestrictions(restrictions)
    }

    /**
     * Added to the activity lifecycle in setup and removed again in onActivityDestroyed; ON_RESUME
     * re-runs the session checks in onResumeRequested.
     */
    private val activityLifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            onActivityDestroyed()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            onResumeRequested()
        }
    }

    /**
     * Injection happens here, after the property initializers above it, so none of those
     * initializers may read an injected field.
     */
    init {
        ExApplication.component.inject(this)
    }

    private val trackSelectionCallback = object : AudioTextTrackSelectionView.Callback {
        override fun onDismiss() {}

        // Always reports the captions warning as dismissed, so the selection view has no warning
        // to show during casting.
        override fun isCaptionsWarningDismissed(): Boolean = true

        // Only reports the change to analytics; storing the preference happens through
        // onSelectedFlow and onTrackChanged.
        override fun onTracksChanged(activeAudioTrack: String?, activeTextTrack: String?) {
            getAmplitudeAnalytics().eventPlayerButtonLanguage(
                currentAsset?.asset,
                currentAsset?.channel ?: currentAsset?.seriesAsset,
                activeAudioTrack,
                activeTextTrack,
                true
            )
        }
    }

    private fun setCastIcon(castState: CastState) {
        castIconHelper.updateState(castState)
    }

    /**
     * With setCurrentAsset false the asset is drawn but currentAsset keeps its old value, so
     * analytics, seeking and bookmarks still refer to the previous asset.
     */
    private fun setCurrentAssetAndShow(castAsset: CastAsset, setCurrentAsset: Boolean = true) {
        if (setCurrentAsset) {
            currentAsset = castAsset
        }
        showCurrentAsset(castAsset)
        updateControllersForSheetState()
    }

    private fun updateAssetListAndSelect(castAsset: CastAsset, assets: ArrayList<CastAsset>) {
        adapter.setAssets(assets)
        currentAssetList.clear()
        currentAssetList.addAll(assets)

        // Matches by channel id; when both channels are null the ids are null == null and the
        // first entry matches, so an asset without a channel selects index 0.
        val index = assets.indexOfFirst { castAsset.channel?.id == it.channel?.id }
        if (index >= 0) {
            // currentAssetList is filled before this call because setCurrentItem can fire
            // onPageSelected, which indexes into that list; false jumps without a smooth scroll
            // animation.
            castViewPager.setCurrentItem(index, false)
        }

        setCurrentAssetAndShow(castAsset)
    }

    private fun updateAssetsAndCurrent(castAsset: CastAsset, assets: ArrayList<CastAsset>) {
        adapter.setAssets(assets)
        currentAssetList.clear()
        currentAssetList.addAll(assets)
        // Requires a non-null channel on the list entry, so assets without a channel never replace
        // the current one here.
        val sameChannelAsset = assets.firstOrNull { it.channel != null && it.channel?.id == castAsset.channel?.id }
        // Only a different programme on the same channel replaces the current asset.
        val newAsset = sameChannelAsset?.takeIf { it.asset.id != castAsset.asset.id }
        if (newAsset != null) {
            currentAsset = newAsset
            castController.setCurrentCastAsset(newAsset)
            // For a live stream the seek bar is set up again; for other stream types only artwork,
            // titles and controls are refreshed.
            showCurrentAsset(newAsset, newAsset.streamType == StreamType.LIVE_TV)
        }
    }

    private fun updateCurrentAsset(newCurrentAsset: CastAsset) {
        // When the new asset has no channel no entry matches and the list is left untouched; the
        // last entry with the same channel id is the one replaced.
        val currentAssetIndex = currentAssetList.indexOfLast {
            newCurrentAsset.channel != null && it.channel?.id == newCurrentAsset.channel?.id
        }

        if (currentAssetIndex >= 0) {
            currentAssetList[currentAssetIndex] = newCurrentAsset
            adapter.setAssets(currentAssetList)
        }
    }

    private fun showCurrentAsset(asset: CastAsset, showExtends: Boolean = true) {
        Log.d(TAG, "setCurrentAssetView: ${hashCode()}")
        // The background gets the blurred artwork in the orientation picked at construction, while
        // the mini image uses the channel-logo path for live and restart streams.
        loadAssetImage(asset, backgroundImage, true, imageType = imageType)
        loadAssetImage(asset, miniControllerImage, false, true, AssetImageType.PORTRAIT)
        setTitleAndSubtitle(asset)

        // The mini play and pause button is hidden for live TV; every other stream type shows it.
        miniPlayPauseControl.isVisible = asset.streamType != StreamType.LIVE_TV
        setupBookmarkControl(asset.asset)
        // showExtends false, as used by updateAssetsAndCurrent for non-live streams, leaves the
        // seek bar as it is.
        if (showExtends) setupSeekBarForAsset(asset)
        setCastControls(asset)
        showBottomSheet()
        // The play state is read from the controller rather than from isPlaying, so a new asset
        // starts with the receiver's actual state.
        setPlayingStatusOfPlayer(castController.isCastPlaying())

        bindTranslationUpdate(asset)
    }

    /**
     * Reloads the background image of the current asset and reapplies the layout params.
     */
    private fun reloadBackgroundImage() {
        val params = layoutParams as ViewGroup.LayoutParams
        currentAsset?.let { loadAssetImage(it, backgroundImage, true, imageType = imageType) }
        // Setting the same params back makes the view request a new layout after the image reload.
        layoutParams = params
    }

    private fun setSingleAsset(castAsset: CastAsset) {
        // Single-asset mode: the pager and currentAssetList hold exactly one entry, so paging has
        // nothing to select.
        adapter.setAssets(arrayListOf(castAsset))
        currentAssetList.clear()
        currentAssetList.addAll(arrayListOf(castAsset))

        setCurrentAssetAndShow(castAsset)
    }

    fun restartCastPlayback(shouldPause: Boolean = false) {
        trackPlayerButton("player_button_restart")
        // shouldPause is forwarded to the controller; castCallback.resetPlayer passes true, the
        // restart button passes the default false.
        castController.restartCast(shouldPause)
        miniPlayPauseControl.visibility = View.VISIBLE
    }

    private fun setUpSeekBarControls(asset: CastAsset) {
        // Without an active progress source the method returns before resetting, so the previous
        // seek bar state stays in place.
        val currentTime = castController.currentCastController ?: return
        // Order matters: the old session is reset before casting starts for the new asset, and the
        // current progress is pushed only after that.
        playerSeekBarController?.reset()

        playerSeekBarController?.startCasting(asset)
        onProgressChanged(currentTime.progress, currentTime.duration)

        // Each restart progress update re-renders the titles of currentAsset; the progress value
        // itself is not used.
        playerSeekBarController?.setRestartProgressTimeListener { progress -> onSeekProgress(progress) }
    }

    private fun setupSeekBarForAsset(castAsset: CastAsset) {
        setUpSeekBarControls(castAsset)
        val asset = castAsset.asset
        // Live and restart programmes switch to live mode with progress 0 and maximum endTime; for
        // example endTime 3600000 sets the mini seek bar max to 3600000, since a non-zero duration
        // updates the max.
        if ((castAsset.streamType == StreamType.LIVE_TV || castAsset.streamType == StreamType.RESTART) && asset is RaldaLio) {
            playerSeekBarController?.enableLiveMode()
            onProgressChanged(0, asset.endTime)
        }
    }

    internal fun onTrackChanged(track: ShortMediaTrack?) {
        trackTrackSelection(track)
        persistTrackSelection(track)
    }

    private fun persistTrackSelection(track: ShortMediaTrack?) {
        // A null track has a null type and falls to the else branch with any other type, which
        // stores a disabled text track for the current member.
        when (track?.type) {
            TrackType.TEXT -> {
                sharedPrefs.preferredUserText = mergeTrackPerMember(track, sharedPrefs.preferredUserText)
            }
            TrackType.AUDIO -> {
                sharedPrefs.preferredUserAudio = mergeTrackPerMember(track, sharedPrefs.preferredUserAudio)
            }
            TrackType.INIT -> {
                // NOOP
            }
            else -> sharedPrefs.preferredUserText = (
                mergeTrackPerMember(
                    ShortMediaTrack(
                        "disabled",
                        language = "disabled",
                        type = TrackType.TEXT
                    ),
                    sharedPrefs.preferredUserText
                )
            )
        }
    }

    /**
     * Copies the stored list and adds or replaces the entry whose memberId equals the current
     * member, so each member keeps at most one entry per call.
     */
    private fun mergeTrackPerMember(track: ShortMediaTrack?, initialList: List<TrackPerMemberData>): List<TrackPerMemberData> {
        val trackPerMember = ArrayList(initialList)
        // Caption and audio description flags come from the track's role attributes; a null track
        // stores both as false and a null track id.
        val isAccessibility = track?.trackAttributes?.contains(RoleFlagType.CAPTION) == true
        val isAudioDescription = track?.trackAttributes?.contains(RoleFlagType.DESCRIBES_VIDEO) == true

        val userTrackSelection = TrackPerMemberData(sharedPrefs.getMemberId(), track?.id, isAccessibility, isAudioDescription)
        trackPerMember.addOrReplace(userTrackSelection) { item ->
            item.memberId == userTrackSelection.memberId
        }
        return trackPerMember
    }

    /**
     * A ShortVod episode shows the series title of the first argument, falling back to its own
     * title; any other episode shows its own title, and with no episode the first argument's
     * title.
     */
    private fun resolveTitle(asset: ShortAsset, episode: ShortAsset?): String? = when (episode) {
        is ShortVod -> {
            asset.seriesTitle() ?: asset.title
        }
        else -> episode?.title ?: asset.title
    }

    private suspend fun getEpisodeSubtitle(asset: ShortAsset, episode: ShortAsset?): String {
        val sb = StringBuilder()
        // A ShortVod with seriesEpisode yields the episode label and title; anything else,
        // including a ShortVod without seriesEpisode, falls through to the airing info below.
        when (episode) {
            is ShortVod -> if (episode.seriesEpisode != null) {
                sb.append("${AssetTextUtils.episodeLabel(episode)} ${episode.title} ")
                return sb.toString()
            }
            else -> Unit
        }

        // Airing info describes the episode when there is one, otherwise the first argument; both
        // branches leave a trailing space.
        sb.append("${AssetTextUtils.airingInfo(episode ?: asset)} ")
        return sb.toString()
    }

    private fun updateTitleOnTranslation(castAsset: CastAsset) {
        setTitleAndSubtitle(castAsset)
        // Also redraws the "casting to" line so the device name text follows the new translation.
        castController.selectedCastDevice.value?.let {
            castDeviceInfo.text = translator.translate("sg.ui.castmenu.casting.to", it.name)
        }
    }

    private fun bindTranslationUpdate(castAsset: CastAsset) {
        doOnTranslationUpdate = { updateTitleOnTranslation(castAsset) }
    }

    private fun updateBackgroundWhenReady() {
        // Runs at once if the view is already laid out with no layout pending, otherwise after the
        // next layout, so the image load can measure the target view.
        doOnLayout {
            reloadBackgroundImage()
        }
    }

    private fun setupControllerData(position: Long, duration: Long) {
        miniCustomSeekBar.progress = position.toInt()
        // A zero duration keeps the previous maximum; the progress still moves.
        if (duration != 0L) {
            miniCustomSeekBar.max = duration.toInt()
            miniCustomSeekBar.setDuration(duration)
        }
        seekBar.updateContentDescription(translator, position)
    }

    /**
     * enabled drives selection, clickability and visibility together; alwaysVisible keeps a
     * disabled control on screen, e.g. (false, true) gives a visible but unclickable control,
     * (false, false) hides it.
     */
    private fun setControlState(control: FontImageView, enabled: Boolean, alwaysVisible: Boolean = false) {
        control.isSelected = enabled
        control.isClickable = enabled
        control.isVisible = enabled || alwaysVisible
    }

    private fun setFFRestrictions(restrictions: TrickplayRestrictions?) {
        // Only an explicit disallow acts; null restrictions or false change nothing and do not
        // enable the controls again.
        if (restrictions?.disallowFastForward == true) {
            playerSeekBarController?.setFastForwardDisabled(restrictions.disallowFastForward)
            // Disabled only while the button carries the seek-forward icon set in
            // setupLiveSeekButtonIcon; when it shows the live icon it stays as it is.
            if (liveSeekForwardButton.iconCode == "e949") {
                setControlState(liveSeekForwardButton, false)
            }
        }
    }

    private fun initSeekBackwardButton() {
        setupSeekBackwardButtonIcon()
        setupSeekBackwardButtonListener()
        restartSeekBackwardButton.contentDescription = translator.translate("sg.ui.tooltip.10rwd")
    }

    private fun initLiveSeekForward() {
        setupLiveSeekButtonIcon()
        setupLiveSeekButtonListener()
        liveSeekForwardButton.contentDescription = translator.translate("sg.ui.tooltip.10fwd")
    }

    private fun setupSeekButtons() {
        initSeekBackwardButton()
        initLiveSeekForward()
    }

    private fun setMediaTracks(mediaTracks: ArrayList<ShortMediaTrack>?) {
        setIconButton(subtitlesButton, "e90f")
        // Shown only with more than one track: zero, one or a null list hide the button.
        setControlState(subtitlesButton, (mediaTracks?.size ?: 0) > 1)
        // A null list is passed as an empty list, so the selection view always receives a list.
        trackSelection.setMediaTracks(mediaTracks ?: ArrayList(), trackSelectionCallback)
        subtitlesButton.contentDescription = translator.translate("sg.ui.action.lang_subs")
    }

    override fun onAttachedToWindow() {
        Log.d(TAG, "onAttachedToWindow")
        super.onAttachedToWindow()
        // Reapplies the controller alphas for the sheet's current state, because slide callbacks
        // do not run while the view is detached.
        updateControllersForSheetState()
        updateBackgroundWhenReady()
    }

    private fun updateControllersForSheetState() {
        // Other states, such as dragging or settling, leave the alphas to the slide callback.
        when (sheetBehavior?.state) {
            BottomSheetBehavior.STATE_EXPANDED -> setControllersAlpha(true)
            BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> setControllersAlpha(false)
        }
    }

    private fun setControllersAlpha(expanded: Boolean) {
        miniControllerLayout.alpha = if (expanded) 0f else 1f
        fullControllerLayout.alpha = if (expanded) 1f else 0f
    }

    private fun setCastControls(castAsset: CastAsset) {
        // Resetting first keeps hidden or disabled controls from a previous asset from carrying
        // over to this one.
        resetControlsVisibility()

        when (castAsset.streamType) {
            StreamType.LIVE_TV -> {
                showLiveTvControls()
                // Live TV turns the forward button into the live button and keeps it visible but
                // unclickable; the restart button may still disable everything below.
                setControlState(liveSeekForwardButton, false, true)
                setRestartControl(castAsset)
                miniPlayPauseControl.visibility = View.GONE
            }
            StreamType.RESTART -> {
                initSeekBackwardButton()
                showLiveTvControls()
            }
            StreamType.REPLAY, StreamType.PVR, StreamType.VOD, StreamType.TRAILER -> {
                setupSeekButtons()
            }
            // No stream type leaves the controls in the reset state with their previous icons and
            // listeners.
            null -> Unit
        }
    }

    private fun resetControlsVisibility() {
        // Subtitles start hidden and are only shown again by setMediaTracks when more than one
        // track exists.
        setControlState(subtitlesButton, false)
        setControlState(playPauseControl, true)
        setControlState(restartSeekBackwardButton, true)
        setControlState(liveSeekForwardButton, true)
    }

    private fun setRestartControl(casAsset: CastAsset) {
        setupRestartControl()
        val channel = casAsset.channel
        // A missing channel does not block restart, but the asset must be a RaldaLio that allows
        // restart. Any other asset type disables it.
        val restartEnabled = (channel?.isRestartAvailable ?: true) &&
            ((casAsset.asset as? RaldaLio)?.isRestartAvailable ?: false)

        // When restart is not allowed, restart, play and pause, and live controls are all hidden,
        // since alwaysVisible is not passed.
        if (!restartEnabled) {
            setControlState(restartSeekBackwardButton, restartEnabled)
            setControlState(playPauseControl, restartEnabled)
            setControlState(liveSeekForwardButton, restartEnabled)
        }
    }

    private fun setupRestartControl() {
        setIconButton(restartSeekBackwardButton, "e9bd") { restartCastPlayback() }
        restartSeekBackwardButton.contentDescription = translator.translate("sg.ui.action.restart")
    }

    /**
     * Without a function the view keeps whatever click listener it already had, so icon-only calls
     * do not remove a listener set elsewhere.
     */
    private fun setIconButton(view: FontImageView, icon: String, function: (() -> Unit)? = null) {
        view.applyIcon(
            icon,
            colorStateList = FontDrawable.colorStateList(context, ThemeR.attr.secondaryText, ThemeR.attr.playerTextIconsColor)
        )
        view.isSelected = true
        if (function != null) {
            view.setOnClickListener { function() }
        }
    }

    private fun setupSeekBackwardButtonIcon() {
        setIconButton(restartSeekBackwardButton, "e94a")
    }

    private fun setupSeekBackwardButtonListener() {
        restartSeekBackwardButton.setOnClickListener { seekBackward10Seconds() }
    }

    private fun setupLiveSeekButtonIcon() {
        setIconButton(liveSeekForwardButton, "e949")
    }

    private fun setupLiveSeekButtonListener() {
        liveSeekForwardButton.setOnClickListener { seekForward10Seconds() }
    }

    private fun seekBackward10Seconds() {
        // BUTTON_SEEK_VALUE of 10 becomes -10000 milliseconds here and +10000 in
        // seekForward10Seconds.
        playerSeekBarController?.seekBy(TimeUnit.SECONDS.toMillis(-BUTTON_SEEK_VALUE.toLong()))
        getAmplitudeAnalytics().eventPlayerButtonRewindOrForward("player_button_rwd", currentAsset?.asset?.findOwnerName(), true)
    }

    private fun seekForward10Seconds() {
        playerSeekBarController?.seekBy(TimeUnit.SECONDS.toMillis(BUTTON_SEEK_VALUE.toLong()))
        getAmplitudeAnalytics().eventPlayerButtonRewindOrForward("player_button_fwd", currentAsset?.asset?.findOwnerName(), true)
    }

    private fun showLiveTvControls() {
        setupLiveIconButton()
        setCastLiveIconAndText()
    }

    private fun startLiveTvPlayback() {
        // currentAsset is null after the sheet was hidden; the button then does nothing.
        if (currentAsset == null) return
        // Copies the current asset with StreamType.LIVE_TV so the receiver switches to the live
        // stream of the same asset and channel.
        val castAsset = CastAsset(currentAsset!!.asset, currentAsset!!.channel, currentAsset!!.seriesAsset, StreamType.LIVE_TV, currentAsset!!.playlistParam)
        castController.startLiveTvCast(castAsset)
        miniPlayPauseControl.visibility = View.GONE
    }

    private fun setupLiveIconButton() {
        setIconButton(liveSeekForwardButton, "e91a") { startLiveTvPlayback() }
    }

    private fun setCastLiveIconAndText() {
        liveSeekForwardButton.contentDescription = translator.translate("sg.ui.action.livetv")
    }

    private fun setTitleAndSubtitle(castAsset: CastAsset) {
        // Runs in a view-scoped coroutine because the subtitle is built by a suspend call; the
        // four text views are set together once it returns.
        createViewScope().launch {
            // The channel, when present, is passed as the main asset and the programme as the
            // episode, so channel-based streams show the programme title.
            val title = resolveTitle(castAsset.channel ?: castAsset.asset, castAsset.asset)
            val subTitle = getEpisodeSubtitle(castAsset.channel ?: castAsset.asset, castAsset.asset)
            miniTitle.text = title
            this@CastView.title.text = title
            subtitle.text = subTitle
            miniSubtitle.text = subTitle
        }
    }

    private fun stopCastAndClose() {
        // Hiding comes first and also stops casting on the controller; the device is disconnected
        // afterwards and the callback told last.
        hideBottomSheet()
        playerSeekBarController?.reset()
        castDeviceController.disconnect()
        callback?.onClosed()
    }

    override fun onCastTick() {
        // Each progress tick restarts the controller's zap timer.
        castController.startZapTimer()
    }

    override fun seekTo(progress: Long) {
        // Only sets the loading progress of the current cast controller; no-op when there is none.
        castController.currentCastController?.setLoadingProgress(progress.toInt())
    }

    override fun onProgressChanged(progress: Long, duration: Long) {
        setupControllerData(progress, duration)
    }

    /**
     * Zero when no cast controller is active; durationRange is null in that case.
     */
    override val progress: Long
        get() = castController.currentCastController?.progress ?: 0

    override val duration: Long
        get() = castController.currentCastController?.duration ?: 0

    override val durationRange: Long?
        get() = castController.currentCastController?.currentPosition

    private fun getAmplitudeAnalytics(): EventTracker = AppServiceLocator.flavorConstants
    private fun getAnalytics(): ScreenEventTracker = AppServiceLocator.appSettings

    fun addSheetCallback(callback: BottomSheetBehavior.BottomSheetCallback) {
        // Before setup there is no behavior and the callback is never added; after it, the
        // callback is invoked at once with the current state so the caller starts in sync.
        val sheetBehavior = sheetBehavior ?: return
        sheetBehavior.addBottomSheetCallback(callback)
        callback.onStateChanged(bottomSheet, sheetBehavior.state)
    }

    fun isSheetExpanded() = sheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED

    /** Collapses the cast sheet to its peek height. */
    fun collapse() {
        sheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Also true while sheetBehavior is still null, before setup.
     */
    fun isSheetVisible() = sheetBehavior?.state != BottomSheetBehavior.STATE_HIDDEN

    /**
     * Zero before setup because there is no behavior yet.
     */
    fun getPeekHeight() = sheetBehavior?.peekHeight ?: 0

    private fun registerCastCallback() {
        // Re-registering on resume keeps castCallback the active receiver of controller events.
        castController.setCallback(castCallback)
    }

    private fun bindClickListeners() {
        closeControl.setOnClickListener { stopCastAndClose() }
        miniControllerLayout.setOnClickListener { expandSheet() }
        miniControllerLayout.contentDescription = translator.translate("sg.ui.tooltip.casting_expand")
        playPauseControl.setOnClickListener { togglePlayback() }
        miniPlayPauseControl.setOnClickListener { togglePlayback() }
        // The full controller's close button calls expandSheet, which collapses an expanded sheet
        // rather than stopping the cast.
        fullControllerLayout.findViewById<FontImageView>(R.id.closeButton).apply {
            setOnClickListener { expandSheet() }
            contentDescription = translator.translate("sg.ui.action.close")
        }
        subtitlesButton.setOnClickListener { showTrackSelection() }
    }

    private fun togglePlayback() {
        castController.stopCast()
    }

    private fun showTrackSelection() {
        trackSelection.show()
    }

    internal fun onCuePoints(cuePoints: CastEventTimelineCue?) {
        // A null emission keeps the current cue and button state.
        if (cuePoints == null) {
            return
        }

        val hasCuePoint = cuePoints.visible
        // A non-visible cue clears currentCuePoint, so the skip button cannot seek to a stale cue
        // end.
        currentCuePoint = if (hasCuePoint) cuePoints.eventTimelineCue else null

        val label = cuePoints.eventTimelineCue.label
        // The label is translated even for hidden cues, so the button text is ready when the cue
        // becomes visible.
        if (label != null) cueButton.text = translator.translate(label)

        cueButtonContainer.isVisible = hasCuePoint
        currentCuePoint?.let(::trackCuePointShown)
    }

    private fun skipToCueEnd() {
        // Uses the cue stored by onCuePoints; without one nothing is sought, hidden or tracked.
        val cuePoint = currentCuePoint ?: return

        // The target is the end of the cue, position plus duration; a cue at 30 lasting 15 seeks
        // to 45.
        seekTo((cuePoint.position + cuePoint.duration).toLong())
        cueButtonContainer.isVisible = false
        trackCuePointClick(cuePoint)
    }

    private fun trackCuePointShown(cuePoint: EventTimelineCue) {
        getAmplitudeAnalytics().eventWhatsDisplayed(cuePoint, true)
    }

    private fun trackCuePointClick(cuePoint: EventTimelineCue) {
        getAmplitudeAnalytics().eventWhatsClicked(cuePoint, true)
    }

    internal fun updatePlaybackEnd(freePlaybackMs: Long) {
        // Applies only to RESTART streams of a RaldaLio asset with a non-negative position; any
        // other case returns without telling the controller.
        val castAsset = currentAsset ?: return
        if (castAsset.streamType != StreamType.RESTART || freePlaybackMs < 0) return
        val asset = castAsset.asset as? RaldaLio ?: return
        val epgPlayingRange = asset.getPlayingRange()

        // Worked example: a playing range of 1000..4000 and a position of 2500 give progress 1500
        // and duration 3000, so 1500 milliseconds remain.
        val epgProgressMs = freePlaybackMs - epgPlayingRange.first
        val epgDurationMs = epgPlayingRange.last - epgPlayingRange.first
        castController.setEpgMillisLeft(epgDurationMs - epgProgressMs)
    }

    private fun onCastState(state: CastState) {
        setCastIcon(state)

        // While casting, a hidden sheet with an asset is shown; a visible sheet or a missing asset
        // goes through the resume checks instead.
        if (state == CastState.STATE_CASTING) {
            if (!isSheetVisible() && currentAsset != null) {
                showBottomSheet()
            } else {
                onResumeRequested()
            }
        } else {
            hideBottomSheet()
        }
    }

    private fun showBottomSheet() {
        // Acts only when hidden: collapsed is passed to the sheet callbacks, then hiding is turned
        // off so the user cannot swipe the sheet away.
        if (!isSheetVisible()) {
            sheetBehavior?.let { it.notifyBottomSheetCallbacks(bottomSheet, BottomSheetBehavior.STATE_COLLAPSED) }
            sheetBehavior?.isHideable = false
        }
    }

    private fun hideBottomSheet() {
        // Hiding is allowed again first because BottomSheetBehavior refuses STATE_HIDDEN while not
        // hideable; casting stops only when the sheet was visible.
        if (isSheetVisible()) {
            sheetBehavior?.isHideable = true
            sheetBehavior?.let { it.notifyBottomSheetCallbacks(bottomSheet, BottomSheetBehavior.STATE_HIDDEN) }
            castController.stopCasting()
        }
    }

    internal fun updateAdsControls(adsCastData: AdsCastData?) {
        if (adsCastData == null) return
        val castAsset = currentAsset ?: return

        val isAdPlaying = adsCastData.visible

        // During an ad the controls for the stream type are disabled but stay visible; PVR,
        // TRAILER and a null type are left as they are.
        when (castAsset.streamType) {
            StreamType.LIVE_TV -> {
                setControlState(restartSeekBackwardButton, !isAdPlaying, true)
                setControlState(playPauseControl, !isAdPlaying, true)
            }

            StreamType.RESTART -> {
                setControlState(liveSeekForwardButton, !isAdPlaying, true)
            }

            StreamType.REPLAY, StreamType.VOD -> {
                setControlState(liveSeekForwardButton, !isAdPlaying, true)
                setControlState(restartSeekBackwardButton, !isAdPlaying, true)
            }
            else -> {
                // nothing to do
            }
        }
        // Passing the current visibility as alwaysVisible keeps a hidden bookmark or subtitles
        // button hidden and a visible one visible but disabled.
        setControlState(bookmarkButton, !isAdPlaying, bookmarkButton.isVisible)

        setControlState(subtitlesButton, !isAdPlaying, subtitlesButton.isVisible)

        // The skip button appears only while a skippable ad is playing.
        skipAds.isVisible = adsCastData.skippable && isAdPlaying
    }

    private fun onActivityDestroyed() {
        Log.d(TAG, "onDetachedFromWindow: ${hashCode()}")
        // setup sets activity; if it never ran there is nothing to release or unregister.
        if (!::activity.isInitialized) return
        castController.cancelZap()
        activity.lifecycle.removeObserver(activityLifecycleObserver)
        playerSeekBarController?.release()
        tryToResumeSession = false
    }

    private fun setupBookmarkControl(asset: ShortAsset) {
        // The icon is chosen asynchronously, while the click listener below is attached at once.
        createViewScope().launch {
            val bookmarkState = castController.getBookmark(asset, PADE_ID)
            if (bookmarkState.bookmarkAction == BookmarkAction.IS_ALREADY_ADDED) {
                setBookmarkControl()
            } else {
                showBookmarkButton()
            }
        }
        bookmarkButton.setOnClickListener { onBookmarkClicked(asset) }
    }

    private fun onBookmarkClicked(asset: ShortAsset) {
        createViewScope().launch {
            val response = castController.getBookmarkForPage(asset)
            // The mapping here is the reverse of setupBookmarkControl: IS_ALREADY_ADDED shows the
            // bookmark button, any other action shows the bookmarked control, each with the
            // response message as a snackbar.
            if (response.bookmarkAction == BookmarkAction.IS_ALREADY_ADDED) {
                showBookmarkButton(response.message)
            } else {
                setBookmarkControl(response.message)
            }
        }
    }

    internal fun showBookmarkButton(message: String? = null) {
        setIconButton(bookmarkButton, "e96b")
        if (message != null) {
            // The snackbar is shifted by this view's translationY.
            DialogHelper.showSnackbar(fullControllerLayout, message, translationY)
        }
        bookmarkButton.contentDescription = translator.translate("sg.ui.action.bookmark")
    }

    internal fun setBookmarkControl(message: String? = null) {
        // Uses only the secondaryText color, unlike setIconButton, and leaves the content
        // description unchanged.
        bookmarkButton.applyIcon("e96c", colorStateList = FontDrawable.colorStateList(context, ThemeR.attr.secondaryText))
        bookmarkButton.isSelected = true
        if (message != null) {
            DialogHelper.showSnackbar(fullControllerLayout, message, translationY)
        }
    }

    private fun setPlayingStatusOfPlayer(isPlaying: Boolean) {
        this.isPlaying = isPlaying

        val color = FontDrawable.colorStateList(context, ThemeR.attr.secondaryText, ThemeR.attr.playerTextIconsColor)
        // The same icon goes to both controls; the mini one keeps its default colors.
        val playPauseIcon = if (this.isPlaying) "e94c" else "e94d"

        playPauseControl.applyIcon(playPauseIcon, colorStateList = color)
        miniPlayPauseControl.applyIcon(playPauseIcon)

        val pauseResumeText = translator.translate(if (this.isPlaying) "sg.ui.action.pause" else "sg.ui.action.resume")
        val stopCastingText = translator.translate("sg.ui.tooltip.casting_stop")

        playPauseControl.contentDescription = pauseResumeText
        miniPlayPauseControl.contentDescription = pauseResumeText
        closeControl.contentDescription = stopCastingText
    }

    private fun loadAssetImage(
        item: CastAsset,
        view: ImageView,
        apply: Boolean,
        showExtends: Boolean = false,
        imageType: AssetImageType = AssetImageType.PORTRAIT
    ) {
        val streamType = item.streamType
        // The mini controller shows the channel logo for live and restart streams.
        val assetImage = if (showExtends && (streamType == StreamType.LIVE_TV || streamType == StreamType.RESTART)) {
            item.channel?.images?.getImageAndPickQuality(AssetImageType.CHANNEL_LOGO)
                ?: item.asset.images.getImageArtworkBasedOnTypeOrNull(imageType)
        } else {
            item.selectAssetImage(imageType)
        }

        // A null image yields a null URL, which is still passed to loadImage.
        val viewUrl = assetImage.urlForViewOrNull(view)
        try {
            view.loadImage(viewUrl) {
                // Channel logos are fitted inside the view, other artwork is cropped to fill it.
                if (assetImage?.type == AssetImageType.CHANNEL_LOGO) {
                    centerInside()
                } else {
                    centerCrop()
                }
                // apply is true only for the full controller background, which gets the blur and
                // darken transforms and no placeholder.
                if (apply) {
                    transform(BlurEffect(50), DarkenTransformation(0x99000000.toInt()))
                    placeholder(null)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Unable to load image.", e)
        }
    }

    private fun bindViews(doOnSlide: (Float) -> Unit) {
        // The layout is inflated into this CoordinatorLayout and every other view is looked up
        // under the sheet container.
        bottomSheet = inflateLayout(R.layout.view_cast, true).findViewById(R.id.castControllerContainer)
        miniControllerLayout = bottomSheet.findViewById(R.id.miniController)
        fullControllerLayout = bottomSheet.findViewById(R.id.fullController)

        miniControllerImage = miniControllerLayout.findViewById(R.id.miniControllerImage)
        miniPlayPauseControl = miniControllerLayout.findViewById(R.id.miniPlayPause)
        closeControl = miniControllerLayout.findViewById(R.id.closeControl)

        restartSeekBackwardButton = fullControllerLayout.findViewById(R.id.button_restart_seek_backward)
        liveSeekForwardButton = fullControllerLayout.findViewById(R.id.button_live_seek_forward)
        subtitlesButton = fullControllerLayout.findViewById(R.id.subtitlesButton)
        bookmarkButton = fullControllerLayout.findViewById(R.id.bookmarkButton)
        castingButton = fullControllerLayout.findViewById(R.id.castingButton)
        playPauseControl = fullControllerLayout.findViewById(R.id.playPause)
        castViewPager = fullControllerLayout.findViewById(R.id.castViewPager)
        title = fullControllerLayout.findViewById(R.id.title)
        subtitle = fullControllerLayout.findViewById(R.id.subtitle)
        backgroundImage = fullControllerLayout.findViewById(R.id.backgroundImage)

        miniTitle = miniControllerLayout.findViewById(R.id.miniTitle)
        miniSubtitle = miniControllerLayout.findViewById(R.id.miniSubtitle)
        miniCustomSeekBar = miniControllerLayout.findViewById(R.id.miniControllerSeekBar)
        trackSelection = fullControllerLayout.findViewById(R.id.trackSelection)
        castDeviceInfo = fullControllerLayout.findViewById(R.id.castDeviceInfo)
        seekBar = fullControllerLayout.findViewById(R.id.playerSeekbarController)
        endTime = fullControllerLayout.findViewById(R.id.endTime)
        skipAds = fullControllerLayout.requireViewById<MaterialButton>(R.id.skipAdsButton).apply {
            text = translator.translate("sg.ui.action.skip")
            icon = FontDrawable.Builder(context, "e9b8").build()
            setOnClickListener { onSkipAdsClicked(it) }
        }
        cueButtonContainer = fullControllerLayout.findViewById(R.id.skipCueContainer)
        cueButton = fullControllerLayout.requireViewById<MaterialButton>(R.id.skipCueButton).apply {
            setOnClickListener { onCueButtonClicked(it) }
        }

        // Needs seekBar and endTime bound above, so it must be created after them.
        playerSeekBarController = CastProgressController(seekBar, endTime, this)

        // Needs activity set by setup; an activity must register for results before it reaches
        // STARTED, so setup has to run early in the activity's lifecycle.
        pinContract = activity.registerForActivityResult(NorvaRenContract()) { result ->
            onPinResult(result)
        }

        Log.d(TAG, "Init cast View")

        // The behavior is created before the pager and listeners, because later steps read the
        // sheet state.
        setupBottomSheet(doOnSlide)
        setupCastingButton()
        setupViewPager()
        bindClickListeners()
        observeLiveData()
    }

    private fun onCueButtonClicked(view: View) {
        skipToCueEnd()
    }

    private fun onSkipAdsClicked(view: View) {
        castController.pauseCast()
    }

    internal fun trackTrackSelection(track: ShortMediaTrack?) {
        // Without a current asset nothing is reported.
        val asset = currentAsset?.asset ?: return
        val assetType = asset.assetTypeWithTitle()
        val assetId = asset.findOwnerName()
        val audioTrack = if (track != null && track.type == TrackType.AUDIO) track.language else null
        // A null track reports the translated "disabled" text; an audio track reports only its
        // audio language, a text track only its text language.
        val textTrack = when {
            track == null -> translator.translate("sg.ui.action.disabled")
            track.type == TrackType.TEXT -> track.language
            else -> null
        }
        getAnalytics().eventPlayerTracks(PADE_ID, assetType, assetId, audioTrack, textTrack)
    }

    private fun reportPlayStart(startingPoint: PlayerStartingPoint?) {
        val asset = currentAsset?.asset
        // Play start is reported only when both a current asset and a starting point are known.
        if (asset != null && startingPoint != null) {
            getAnalytics().playerEvent(
                "play",
                PADE_ID,
                startingPoint,
                asset.type.type,
                asset.title,
                asset.findOwnerName(),
                (asset as? EpisodeAsset)?.seriesTitle,
                AssetTextUtils.analyticsLabel(asset)
            )
        }
    }

    private fun trackPauseClick() {
        trackPlayerButton("player_button_pause")
    }

    private fun trackResumeClick() {
        trackPlayerButton("player_button_resume")
    }

    private fun trackPlayerButton(event: String) {
        // Button events are dropped while no asset is shown.
        currentAsset?.let {
            getAmplitudeAnalytics().eventPlayerExtendedData(event, it.toAssetData(), true)
        }
    }

    private fun onPinResult(result: PinResultData) {
        // Runs the callback stored with the launch in handleRequestAction, with the PIN outcome.
        result.doOnResult(result.pinResult)
    }

    /**
     * Creates the sheet behavior and fades the controllers while the sheet slides.
     */
    private fun setupBottomSheet(callback: (Float) -> Unit) {
        // Before casting has started the sheet begins hidden; a null LiveData value counts as not
        // casting.
        sheetBehavior = NoStateBottomSheetBehavior.fromView(bottomSheet)

        if (castController.castStateLiveData.value != CastState.STATE_CASTING) {
            sheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }

        sheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            // Worked example: at offset 0.6 the full alpha is 0.5 and the mini alpha 0 with the
            // mini view GONE; restoreControllerAlpha then sees the mini at 0 and sets the full
            // controller back to 1.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Calculate the alpha with a threshold for `miniController`
                onSlideMini(slideOffset)
                // Calculate the alpha with a threshold for `fullController`
                onSlideFull(slideOffset)
                callback(slideOffset)
                restoreControllerAlpha()
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Reaching STATE_HIDDEN clears currentAsset; any other state hides the sheet again
                // unless casting.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    onSheetHidden()
                } else {
                    onSheetPlaybackChanged()
                }
            }
        })
    }

    private fun onSeekProgress(progress: Long) {
        currentAsset?.let { setTitleAndSubtitle(it) }
    }

    /**
     * Makes the mini or full controller opaque again when the other one is fully transparent.
     */
    private fun restoreControllerAlpha() {
        when {
            // Full wins when both are at 0: the mini controller is made opaque and the full one is
            // left transparent.
            fullControllerLayout.alpha == 0f -> {
                miniControllerLayout.alpha = 1f
            }
            miniControllerLayout.alpha == 0f -> {
                fullControllerLayout.alpha = 1f
            }
        }
    }

    /**
     * Calculates the alpha for the full controller.
     */
    private fun onSlideFull(offset: Float) {
        // Offsets up to 0.2 give 0; above that the alpha rises linearly, e.g. 0.6 gives 0.5 and
        // 1.0 gives 1.0.
        fullControllerLayout.alpha = (((offset - 0.2f).coerceAtLeast(0f)) * 1.25f)
    }

    /**
     * Calculate the alpha for the mini controller.
     */
    private fun onSlideMini(offset: Float) {
        // The mini controller fades over offsets 0 to 0.2: 0 gives 1, 0.1 gives 0.5, 0.2 or more
        // gives 0.
        miniControllerLayout.alpha = 1f - offset.coerceAtMost(0.2f) * 5
        // At alpha 0 the mini view is removed from layout and touch handling; it becomes visible
        // again as soon as the alpha is above 0.
        miniControllerLayout.visibility = if (miniControllerLayout.alpha > 0f) View.VISIBLE else View.GONE
    }

    /**
     * Hides the sheet if nothing is being cast.
     */
    private fun onSheetPlaybackChanged() {
        if (castController.castStateLiveData.value != CastState.STATE_CASTING) {
            hideBottomSheet()
        }
    }

    private fun onSheetHidden() {
        controlPlayerGone()
    }

    /**
     * Clears the current asset.
     */
    private fun controlPlayerGone() {
        // Later resume or cast-state checks then take the resume-session path, because no asset is
        // shown.
        currentAsset = null
    }

    /**
     * Re-registers the cast callback when the activity resumes and resumes the cast session
     * when there is no current asset or the receiver plays a different one.
     */
    private fun onResumeRequested() {
        // Skipped while resumeCastSession is running, so a callback arriving during resumeCast
        // cannot start a second resume.
        if (tryToResumeSession) return
        Log.d(TAG, "CastView onResume")
        registerCastCallback()
        updateControllersForSheetState()
        if (currentAsset != null) {
            // The receiver id is compared with both the asset id and the channel id, so a live
            // channel counts as the same media when either matches.
            if (currentAsset?.asset?.id != castController.currentAssetId &&
                currentAsset?.channel?.id != castController.currentAssetId
            ) {
                resumeCastSession()
                return
            }
            // If the remote media client is reported as incorrect, the sheet is left as it is.
            if (castController.isRemoteMediaClientIncorrect()) {
                return
            }
            // Same media: the seek bar is restored from the current position without a reset, and
            // the sheet is shown.
            setupSeekBarWithLastValue(currentAsset)
            showBottomSheet()
            return
        }
        resumeCastSession()
    }

    private fun setupSeekBarWithLastValue(currentAsset: CastAsset?) {
        val currentTime = castController.currentCastController
        // Both a progress source and an asset are needed; otherwise the seek bar is left
        // untouched.
        if (currentTime != null && currentAsset != null) {
            playerSeekBarController?.startCasting(currentAsset)
            onProgressChanged(currentTime.progress, currentTime.duration)
        }
    }

    /**
     * Binds the view to the activity and starts observing the cast controller.
     */
    fun setup(activity: BaseActivity, callback: CastViewCallback, onSlide: (Float) -> Unit = {}) {
        // Existing device connections are dropped before this view binds to the controller.
        castController.disconnectCastDevices()

        this.activity = activity
        this.callback = callback

        // The observer is added before bindViews so destroy and resume events reach
        // onActivityDestroyed and onResumeRequested.
        activity.lifecycle.addObserver(activityLifecycleObserver)

        bindViews(onSlide)

        // Registered only after bindViews, because castCallback methods use the bound views and
        // pinContract.
        castController.setCallback(castCallback)
        castController.onPlayerAttached()

        initObservers()
    }

    private fun initObservers() {
        // All collectors run in view-scoped coroutines; a null flow ends its coroutine without
        // collecting anything.
        Log.d(TAG, "initMediaIdentifierObserver")
        observeMediaTracks()
        observeFfRestrictions()
        observeTranslationUpdates()
        observeAdsData()
        observeCuePoints()
        observeProgress()
    }

    private fun observeMediaTracks() {
        createViewScope().launch {
            castController.tracksFlow?.collect { mediaTracks -> mediaTracksObserver(mediaTracks) }
        }
    }

    private fun observeFfRestrictions() {
        createViewScope().launch {
            castController.trackFlow?.collect { restrictions -> ffRestrictionsObserver(restrictions) }
        }
    }

    private fun observeTranslationUpdates() {
        createViewScope().launch {
            castController.translationsEvent.collect { doOnTranslationUpdate() }
        }
    }

    private fun observeAdsData() {
        createViewScope().launch {
            castController.adsCastDataEvent?.collect { adsCastData -> updateAdsControls(adsCastData) }
        }
    }

    private fun observeCuePoints() {
        createViewScope().launch {
            castController.playerStateFlow?.collect { cuePoints -> onCuePoints(cuePoints) }
        }
    }

    private fun observeProgress() {
        // Positions feed updatePlaybackEnd, which only acts for RESTART streams.
        createViewScope().launch {
            castController.progressFlow()?.collect { progressTime -> updatePlaybackEnd(progressTime) }
        }
    }

    private fun setupViewPager() {
        adapter = AssetCardAdapter(assetDataCollector) { position ->
            castViewPager.setCurrentItem(position, false)
        }
        castViewPager.adapter = adapter
        // Three pages are kept on each side of the current one so neighbouring cards are ready
        // while swiping.
        castViewPager.offscreenPageLimit = 3
        // The first child of a ViewPager2 is its internal RecyclerView; giving it an id lets it be
        // found by that id.
        castViewPager.getChildAt(0).id = R.id.castViewPagerList
        castViewPager.setPageTransformer(PosterPageTransformer(context))
        registerPageChangeCallback()
    }

    private fun registerPageChangeCallback() {
        Log.d(TAG, "registerOnPageChangeCallback")
        castViewPager.registerOnPageChangeCallback(viewPager2Listener)
    }

    private fun setupCastingButton() {
        castingButton.setOnClickListener { view -> onCastingButtonClicked(view) }
        castIconHelper.setIconListener { castIconCode -> onCastIconChanged(castIconCode) }
    }

    private fun onCastIconChanged(castIconCode: String?) {
        // A null code from the animator falls back to "e9f7", the same code that
        // setCastConnectionIcon maps to the connected description.
        val icon = castIconCode ?: "e9f7"
        setCastConnectionIcon(icon)
    }

    private fun setCastConnectionIcon(castIconCode: String) {
        castingButton.applyIcon(castIconCode)
        // Any code other than "e9f7" gets the disconnected description.
        castingButton.contentDescription = translator.translate(
            if (castIconCode == "e9f7") {
                "sg.ui.tooltip.casting_value.connected"
            } else {
                "sg.ui.tooltip.casting_value.disconnected"
            }
        )
    }

    private fun onCastingButtonClicked(view: View) {
        callback?.onCastButtonClicked(view)
    }

    /**
     * Toggles the sheet between its collapsed and expanded states.
     */
    fun expandSheet() {
        val sheetBehavior = sheetBehavior ?: return
        // Only collapsed moves to expanded, and only that transition calls onExpanded; expanded or
        // any other state moves to collapsed.
        sheetBehavior.state = if (sheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            callback?.onExpanded()
            BottomSheetBehavior.STATE_EXPANDED
        } else {
            BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    private fun observeLiveData() {
        observeActiveTracks()
        observeSelectedTracks()
        // Observed with the activity as owner, so updates arrive while it is active and the
        // observers are removed when it is destroyed.
        castController.castStateLiveData.observe(activity) { state ->
            onCastState(state)
        }
        castController.selectedCastDevice.observe(activity) { item ->
            onDeviceNameChanged(item)
        }
    }

    private fun onDeviceNameChanged(item: CastDeviceItem<*>?) {
        item?.let {
            castDeviceInfo.text = translator.translate("sg.ui.castmenu.casting.to", it.name)
        }
    }

    private fun resumeCastSession() {
        // Without Google Play services no resume is tried and tryToResumeSession stays false.
        if (!context.isGooglePlayAvailable()) {
            return
        }
        // The flag is set and cleared around the call, so it guards only what happens during
        // resumeCast itself.
        tryToResumeSession = true
        castController.resumeCast()
        tryToResumeSession = false
    }

    private fun observeActiveTracks() {
        // Collected in the activity's lifecycleScope rather than the view scope, so these
        // collectors run until the activity is destroyed.
        activity.lifecycleScope.launch {
            trackSelection.activeTracksFlow.collect(CastIdsCollector(this@CastView))
        }
    }

    private fun observeSelectedTracks() {
        activity.lifecycleScope.launch {
            trackSelection.onSelectedFlow.collect { track ->
                onTrackChanged(track)
            }
        }
    }

    private fun showError(asset: ShortAsset?, response: GenericErrorResponse) {
        // Uses the translated label with the user code when available, else the server message;
        // the title falls back to a generic player error title.
        val text = translator.translateWithCodeOrElse(response.label, response.userCode) { response.message }
        val title = asset?.title ?: translator.translate("sg.ui.error.player.title")

        DialogHelper.showMessageDialog(activity, false, title, text)
    }

    companion object {
        /**
         * PADE_ID is the page id passed to bookmark lookups and player analytics;
         * BUTTON_SEEK_VALUE is in seconds.
         */
        private const val TAG = "CastView"
        private const val BUTTON_SEEK_VALUE = 10
        private const val PADE_ID = "casting_controls"
    }
}
