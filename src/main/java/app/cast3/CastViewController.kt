/*
 * Mirrors a cast receiver's playback into a view callback and drives the receiver from user
 * actions such as swipes, live and restart requests. On each player change, the active
 * BaseCastPlayer is replaced and collection of its asset data restarts. Each new asset is turned
 * into a CastAsset, passed through parental checks in playWithChecks, cast, and shown through the
 * CastPlayerView given to setCallback. Live and restart assets are shown together with a list of
 * live TV channel assets, built from the EPG loader and refreshed by the watcher callback. Device
 * metadata, playing state and active tracks are collected from init onward, and
 * isAssetCurrentlyProcessed holds back metadata-driven changes while a swipe is pending.
 */
package app.cast3

import android.util.Log
import androidx.lifecycle.LiveData
import app.norvator.tv.norvator.ds.models.listeners.RequestActions
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi.toAssetData
import app.config.AssetTextUtils
import app.bookmark.BookmarkManager
import app.bookmark.BookmarkResponse
import app.cast2.CastDeviceItem
import app.cast2.CastState
import app.cast2.CastViewRepository
import app.cast.factory.BaseCastPlayer
import app.cast.factory.ChromecastCastView
import direction.Direction
import app.channel.bouquet.EpgScheduleLoader
import app.extensions.tickerFlow
import app.extensions.timerFlow
import app.config2.FeatureConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.cache.AppServiceLocator
import player.parsers.AdsCastData
import player.parsers.CastEventTimelineCue
import player.parsers.CastPlayerView
import player.parsers.TrickplayRestrictions
import app.di2.PinRepository
import player.ShortAssetData
import app.cast4.MirrorPlayerProvider
import settings.SettingsRepository
import app.raldalio.RaldaLioWatcher
import app.tracking.EventTracker
import app.media.tracks2.ShortMediaTrack
import app.translations.TranslationsFlow
import java.util.concurrent.TimeUnit

class CastViewController(
    private val epgController: EpgScheduleLoader,
    private val raldaLioWatcher: RaldaLioWatcher,
    private val scope: CoroutineScope,
    private val castDevicesRepository: CastViewRepository,
    private val parentalControlDataAccess: PinRepository,
    private val bookmarkManager: BookmarkManager,
    private val settingsManager: SettingsRepository,
    private val flavorConstants: FeatureConfig,
    private val playerProvider: MirrorPlayerProvider,
    private val newTranslationsEvent: TranslationsFlow
) {

    /**
     * The tracker is read from the service locator on every call instead of being injected.
     */
    private fun castAnalytics(): EventTracker = AppServiceLocator.flavorConstants

    /**
     * Asset last stored by setCurrentCastAsset; device metadata and player asset data that repeat
     * it are skipped.
     */
    private var currentCastAsset: CastAsset? = null

    val selectedCastDevice: LiveData<CastDeviceItem<*>> =
        castDevicesRepository.selectedCastDevice

    private val castState: LiveData<CastState> = castDevicesRepository.castState

    val castStateLiveData: LiveData<CastState>
        get() = castState

    /**
     * All view notifications go through this; until setCallback runs it is null and every
     * notification is silently dropped.
     */
    private var callback: CastPlayerView? = null

    private val pageId = "castcontroller"

    /**
     * Channel list last shown with a live or restart asset; while it is empty, loadComplexAssets
     * reloads the live TV list from the EPG loader.
     */
    private var currentComplexAssets = arrayListOf<CastAsset>()

    /**
     * Latest live TV channel assets, replaced both by loadLiveTvAssets and by the watcher's
     * onWatchedPairsUpdated callback.
     */
    private var liveTvComplexAssets = arrayListOf<CastAsset>()

    /**
     * Holds the id of a swiped asset with true while its delayed play is pending; it is reset with
     * false once that asset plays or is cancelled, and a null value counts as not pending.
     */
    private var isAssetCurrentlyProcessed: Pair<String, Boolean>? = null

    /**
     * Installed on the watcher in init; the new list is always stored, but only pushed to the view
     * when the current asset is live or restart, since only those are shown with a channel list.
     */
    private val onWatchedPairsUpdated: (ArrayList<CastAsset>) -> Unit = {
        liveTvComplexAssets = it
        currentCastAsset?.let { castAsset ->
            if (castAsset.streamType == StreamType.LIVE_TV || castAsset.streamType == StreamType.RESTART) {
                currentComplexAssets = it
                notifyComplexAssetsChanged(castAsset, it)
            }
        }
    }

    val translationsEvent: TranslationsFlow
        get() = newTranslationsEvent

    val adsCastDataEvent: Flow<AdsCastData?>?
        get() = currentCastController?.adsCastDataEvent

    val streamIntervalsFlow: Flow<List<StreamInterval>?>?
        get() = currentCastController?.adsStreamIntervals

    val playerStateFlow: Flow<CastEventTimelineCue?>?
        get() = currentCastController?.cuePointsDataEvent

    /**
     * Collection of the active player's asset data; cancelled and replaced on each player change
     * so that only one player feeds the view.
     */
    private var assetDataJob: Job? = null

    /**
     * Set from the provider's active player on a player change, or created as a Chromecast player
     * by isRemoteMediaClientIncorrect when still null; the flow getters above read it on each
     * access, so they return null before a player exists.
     */
    var currentCastController: BaseCastPlayer? = null
        private set

    /**
     * Pending delayed play from onPageSelected; cancelled by a newer swipe, startZap, cancelZap or
     * a failed cast state.
     */
    private var zapJob: Job? = null

    val currentAssetId: String?
        get() = currentCastController?.currentAssetId

    /**
     * Called once from init; the three collectors are launched in scope and live as long as it
     * does.
     */
    private fun startCollectors() {
        collectSelectedIds()
        collectPlayingStates()
        collectCastStates()
    }

    companion object {
        /**
         * Delay between a swipe and its play; a swipe inside this window cancels the earlier
         * zapJob, so only the last selected page is played.
         */
        private const val ZAP_PLAY_DELAY_SECONDS = 2L

        private const val TAG = "CastViewController"
    }

    val trackFlow: Flow<TrickplayRestrictions?>?
        get() = currentCastController?.ffRestrictions

    val tracksFlow: Flow<ArrayList<ShortMediaTrack>>?
        get() = currentCastController?.mediaTrackData

    /**
     * Forwards every active-track update from the repository to the view.
     */
    private fun collectCastStates() = scope.launch {
        castDevicesRepository.activeTracks.collect {
            callback?.setActiveTracks(it)
        }
    }

    private fun notifyAssetChanged(castAsset: CastAsset) {
        callback?.onAssetChanged(castAsset)
    }

    /**
     * Shows the asset; live and restart streams are shown together with the
     * complex asset list when one is given.
     */
    private fun notifyComplexAssets(
        castAsset: CastAsset,
        complexAssetList: ArrayList<CastAsset>?
    ) {
        val streamType = castAsset.streamType
        val isLiveOrRestart =
            streamType == StreamType.LIVE_TV || streamType == StreamType.RESTART

        // Any other stream type, including null, is shown without a channel list.
        if (!isLiveOrRestart) {
            callback?.showAsset(castAsset)
            return
        }

        if (complexAssetList != null) {
            callback?.showComplexAsset(castAsset, complexAssetList)
        } else {
            callback?.showAsset(castAsset)
        }
    }

    private fun notifyComplexAssetsChanged(
        castAsset: CastAsset,
        complexAssetList: ArrayList<CastAsset>
    ) {
        // Called only from the watcher update, to push a refreshed channel list for a current live
        // or restart asset.
        callback?.setAssetWithComplexList(castAsset, complexAssetList)
    }

    /**
     * Shows the given asset in the player and stores it as the current asset.
     * Live and restart streams are first matched against the live TV asset list.
     */
    private fun playCastAssetInternal(castAsset: CastAsset) {
        val streamType = castAsset.streamType
        if (streamType == StreamType.LIVE_TV || streamType == StreamType.RESTART) {
            // The lambda runs in a launched coroutine, so it may run after setCurrentCastAsset
            // below; the stored asset is the original castAsset, while the view gets the resolved
            // one.
            loadComplexAssets { newComplexList ->
                val asset = resolveChannelAsset(castAsset, newComplexList)
                // Once this list is non-empty, later loadComplexAssets calls stop reloading from
                // the EPG loader.
                currentComplexAssets = newComplexList
                notifyComplexAssets(asset, newComplexList)
            }
        } else {
            notifyComplexAssets(castAsset, null)
        }
        setCurrentCastAsset(castAsset)
    }

    private fun switchToCastAsset(castAsset: CastAsset) {
        playCastAssetInternal(castAsset)
        // Receiver state is re-published only after the new asset has been handed to the view and stored.
        currentCastController?.publishReceiverState()
    }

    /**
     * Fetches fresh data for the asset with the given id and stream type and shows it.
     */
    private fun loadAndPlayAsset(
        assetId: String,
        streamType: StreamType
    ) = scope.launch {

        // Without an active player the coroutine returns and nothing is shown.
        val mediaClient = currentCastController ?: return@launch
        val castAsset = mediaClient.createCastAsset(assetId, streamType, mediaClient.playlistParam)

        // A null result from createCastAsset leaves the view, the controller and the watcher
        // unchanged.
        if (castAsset != null) {
            // The controller's playing asset is set before re-publishing, so a later cancel in
            // playWithChecks restores this asset.
            currentCastController?.currentlyPlayingAsset = castAsset
            notifyAssetChanged(castAsset)
            currentCastController?.publishReceiverState()
            // The watcher is told about the channel only when an asset could be built.
            raldaLioWatcher.onChannelPlayed(castAsset)
        }
    }

    /**
     * Returns true, after hiding the controls, only when the active player is a Chromecast player
     * whose session is unavailable; any other player type passes. When no player is active yet it
     * first creates a Chromecast player, so callers always have a controller afterwards.
     */
    fun isRemoteMediaClientIncorrect(): Boolean {
        if (currentCastController == null) {
            currentCastController = playerProvider.createChromecastPlayer()
        }

        val controller = currentCastController

        if (controller is ChromecastCastView) {
            if (controller.isSessionUnavailable()) {
                Log.d(TAG, "onResume, iremoteMediaClientIncorrect")
                callback?.setControlsVisible(false)
                return true
            }
        }
        return false
    }

    /**
     * Reads the pin flag of the channel and the age rating of the asset
     * and runs the parental guidance check with them.
     */
    private fun checkParentalControl(
        castAsset: CastAsset,
        requestActions: RequestActions
    ) {
        val assetData = castAsset.asset
        val channelData = castAsset.channel
        // Only past assets and VOD carry an age; any other asset counts as age 0, which passes the
        // age comparison in handleParentalCheck for every non-negative user level.
        val age = when (assetData) {
            is PastAsset -> assetData.age
            is ShortVod -> assetData.age
            else -> 0
        }
        // A null channel counts as not pin protected.
        checkValleNor(channelData?.pinProtected == true, age, requestActions)
    }

    /**
     * Loads the live TV assets when needed and passes them to [onLoaded].
     */
    private fun loadComplexAssets(onLoaded: (ArrayList<CastAsset>) -> Unit) = scope.launch {
        // The emptiness of the shown list, not the loaded one, decides the reload; the preload in
        // init leaves currentComplexAssets empty, so calls keep reloading until
        // playCastAssetInternal has stored a list.
        if (currentComplexAssets.isEmpty()) {
            loadLiveTvAssets()
        }

        // Gets liveTvComplexAssets, which the watcher callback may have replaced since the load.
        onLoaded(liveTvComplexAssets)
    }

    private suspend fun loadLiveTvAssets() {
        val loadInitialChannels = epgController.loadInitialChannels()
        val castAssets = arrayListOf<CastAsset>()


        for (channelModel in loadInitialChannels) {
            // Each channel becomes a LIVE_TV asset whose asset is the program currently on air, or
            // the channel itself when none is known, and whose channel is always the channel;
            // resolveChannelAsset later matches on that channel id.
            castAssets += CastAsset(
                channelModel.getCurrentlyPlayingProgram() ?: channelModel.channelAsset,
                channelModel.channelAsset,
                null,
                StreamType.LIVE_TV,
                null
            )
        }

        // Stored before the watcher update, so the list is usable even if that update throws.
        liveTvComplexAssets = castAssets

        // Exceptions from the watcher update are printed and dropped, so the onLoaded callback in
        // loadComplexAssets still runs.
        try {
            raldaLioWatcher.updateSource(
                source = loadInitialChannels,
                channelsWithPrograms = castAssets
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun handleNewShortAssetData(newShortAssetData: ShortAssetData) {
        val asset = newShortAssetData.asset
        // True when AssetTextUtils reports the asset as restart-live but the data is not live; the
        // flag is handed to StreamTypeResolver with the starting point.
        val streamTypeOverride =
            AssetTextUtils.isRestartLive(asset) && !newShortAssetData.isLive

        val streamType = StreamTypeResolver.resolve(
            asset,
            streamTypeOverride,
            newShortAssetData.startingPoint
        )

        startShortAssetPlayback(
            asset,
            streamType,
            newShortAssetData.stopMarker,
            newShortAssetData.startingPoint,
            newShortAssetData.playlistParam,
            newShortAssetData.shouldPause,
            newShortAssetData.pausePosition,
            newShortAssetData.preferredSubtitles,
            newShortAssetData.preferredAudio
        )
    }

    /**
     * Resolves the cast asset for the given short asset and plays it after the parental checks.
     */
    private fun startShortAssetPlayback(
        mediaItem: ShortAsset,
        streamType: StreamType?,
        stopMarker: ShortStopMarker?,
        startingPoint: PlayerStartingPoint,
        playlistParam: String?,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: TrackPerMemberData?,
        preferredAudio: TrackPerMemberData?
    ) = scope.launch {

        val mediaClient = currentCastController ?: return@launch
        val castAsset = mediaClient.createCastAsset(mediaItem.id, streamType, playlistParam)

        if (castAsset != null) {
            // onDone is handed to startCasting and shows and stores the asset; on cancel the
            // controller's current asset is restored instead.
            playWithChecks(
                castAsset,
                stopMarker,
                startingPoint,
                shouldPause,
                pausePosition,
                preferredSubtitles,
                preferredAudio,
            ) { playCastAssetInternal(castAsset) }
        }
    }

    /**
     * A pin-protected channel always goes to the view's request handling, whatever the age.
     * Otherwise user level -1 or 0 lets everything through, and a positive level lets content
     * through when its age is at most that level: level 12 with age 16 asks the view, while age 12
     * plays at once.
     */
    private fun handleParentalCheck(
        userLevel: Int,
        isPinProtected: Boolean,
        contentMinAge: Int,
        requestActions: RequestActions
    ) {
        if (isPinProtected) {
            callback?.handleRequestAction(requestActions)
        } else {
            if (userLevel == -1 || userLevel == 0 || contentMinAge <= userLevel) {
                requestActions.doAfterSuccess()
            } else {
                callback?.handleRequestAction(requestActions)
            }
        }
    }

    /**
     * For a live channel without channel data, returns the matching entry of [complexAssetList].
     */
    private fun resolveChannelAsset(
        castAsset: CastAsset,
        complexAssetList: ArrayList<CastAsset>
    ): CastAsset {
        if (castAsset.streamType == StreamType.LIVE_TV
            && castAsset.channel == null
            && castAsset.asset is ShortChannel
        ) {
            // Example: a LIVE_TV asset holding a ShortChannel with id 7 and no channel is replaced
            // by the list entry whose channel id is 7; without a match the input is returned
            // unchanged.
            return complexAssetList.find {
                it.channel?.id == castAsset.asset.id
            } ?: castAsset
        }
        return castAsset
    }

    /**
     * Verifies with the parental guidance settings whether the content can be played.
     */
    private fun checkValleNor(
        channelNeedPin: Boolean,
        programAge: Int,
        requestActions: RequestActions
    ) = scope.launch {

        val currentSettings = settingsManager.getSettings()

        when {
            // Missing settings let the content play without any check.
            currentSettings == null -> requestActions.doAfterSuccess()

            // The check runs only when all four hold: parental control on, the valleNor feature
            // on, an age other than -1 and isPinSet() false; in every other case the action
            // succeeds at once.
            currentSettings.parentalControlEnabled &&
                    flavorConstants.valleNor &&
                    programAge != -1 &&
                    !parentalControlDataAccess.isPinSet() -> handleParentalCheck(
                currentSettings.valleNorAge,
                channelNeedPin,
                programAge,
                requestActions
            )

            else -> requestActions.doAfterSuccess()
        }
    }

    private fun collectPlayingStates() = scope.launch {
        castDevicesRepository.metadataUpdates.collect{ (assetId, streamType) ->
            if (assetId.isBlank()) return@collect

            val currentAssetId = currentCastAsset
                ?.asset
                ?.id

            // A report of the asset and stream type already stored needs no change.
            if (currentAssetId == assetId && streamType == currentCastAsset?.streamType) return@collect
            // While a swipe is pending the report is dropped; a null pair or a false flag lets it
            // through.
            if (isAssetCurrentlyProcessed?.second != true) changeAsset(
                assetId,
                streamType
            )
        }
    }

    private fun collectSelectedIds() = scope.launch {
        // Forwards every playing-state update to the view.
        castDevicesRepository.onStatusUpdated.collect { isPlaying ->
            callback?.setPlaying(isPlaying)
        }
    }

    private fun stopEpgWatcherAndNotifyError() {
        // Used when the cast state turns to STATE_FAILED: the watcher stops and the view shows its
        // error.
        raldaLioWatcher.pauseWatching()
        callback?.onError()
    }

    /**
     * Shows the error for the channel of a live stream, otherwise for the asset.
     */
    private fun onErrorMessage(
        metadata: CastAsset,
        genericError: GenericErrorResponse
    ) {
        // Live streams report the error against the channel, which may be null; every other type,
        // including RESTART, against the asset.
        val asset =
            (if (metadata.streamType == StreamType.LIVE_TV) metadata.channel else metadata.asset)
        callback?.showError(asset, genericError)
    }

    /**
     * Reloads the asset when the same live or restart stream is reported again,
     * otherwise resumes the cast session.
     */
    private fun changeAsset(assetId: String, streamType: StreamType?) {
        val currentAsset = currentCastAsset?.streamType
        val currentCastAssetId = currentCastAsset?.asset?.id
        // Same id, same stream type and a live or restart current asset reload the asset with
        // fresh data.
        if (currentCastAssetId != null && currentCastAssetId == assetId && streamType == currentAsset
            && ((currentAsset == StreamType.LIVE_TV) || (currentAsset == StreamType.RESTART))
        ) {
            loadAndPlayAsset(assetId, currentAsset)
            return
        }
        // Any other report resumes from the player's own current asset or id.
        resumeCast()
    }

    /**
     * Fetches the asset with the controller's current stream type and shows it.
     */
    private fun loadAssetById(assetToBePlayed: String) = scope.launch {
        val mediaClient = currentCastController ?: return@launch
        // Uses the controller's own stream type override and playlist parameter, since only the id
        // is known here.
        val castAsset = mediaClient.createCastAsset(
            assetToBePlayed,
            currentCastController?.streamTypeOverride,
            currentCastController?.playlistParam
        )
        if (castAsset != null) {
            // Stored on the controller before switching, as in loadAndPlayAsset, so a later cancel
            // restores this asset.
            currentCastController?.currentlyPlayingAsset = castAsset
            switchToCastAsset(castAsset)
            raldaLioWatcher.onChannelPlayed(castAsset)
        }
    }

    /**
     * Follows the asset data of the active player.
     */
    private fun collectAssetData() {
        // Stops the previous player's collection before the controller is swapped.
        assetDataJob?.cancel()
        currentCastController = playerProvider.activePlayer
        assetDataJob = scope.launch {
            currentCastController?.playerAssetData?.collect { shortAssetData ->
                if (shortAssetData != null) {
                    val currentAssetId = currentCastAsset?.asset?.id
                    // Data for a new asset is always handled; data for the stored asset is handled
                    // again only when the cast state is not STATE_CASTING.
                    if (shortAssetData.asset.id != currentAssetId ||
                        castStateLiveData.value != CastState.STATE_CASTING
                    ) {
                        handleNewShortAssetData(shortAssetData)
                    }
                }
            }
        }
    }

    init {
        // The watcher callback is installed before the first load, so lists it publishes from then
        // on reach liveTvComplexAssets.
        raldaLioWatcher.onWatchedPairsUpdated = onWatchedPairsUpdated

        // Each player change swaps the controller and restarts asset-data collection.
        playerProvider.mirrorPlayerHandler.addPlayerChangeListener {
            collectAssetData()
        }

        // Preloads the live TV list; the empty callback only warms liveTvComplexAssets.
        loadComplexAssets {}

        // On a failed cast state the session is released, the watcher paused with an error shown,
        // and any pending zap cancelled.
        castState.observeForever {
            Log.d(TAG, it.toString())
            if (it == CastState.STATE_FAILED) {
                currentCastController?.releaseSession()
                stopEpgWatcherAndNotifyError()
                cancelZap()
            }
        }
        startCollectors()
    }

    /**
     * Stores the asset and passes it to the cast controller.
     */
    fun setCurrentCastAsset(newCastAsset: CastAsset) {
        currentCastAsset = newCastAsset
        // The controller keeps its own copy, so both sides see the same asset.
        currentCastController?.setCastAsset(newCastAsset)
    }

    /**
     * Starts casting the asset once the parental checks pass; on cancel the
     * controller's currently playing asset is shown again.
     */
    internal fun playWithChecks(
        asset: CastAsset,
        stopMarker: ShortStopMarker? = null,
        point: PlayerStartingPoint? = null,
        shouldPause: Boolean = false,
        pausePosition: Long? = null,
        preferredSubtitles: TrackPerMemberData? = null,
        preferredAudio: TrackPerMemberData? = null,
        onDone: () -> Unit = {}
    ) {
        // Without a stream type only a pending swipe mark for this asset is cleared, and onDone is
        // not called.
        if (asset.streamType == null) {
            releaseProcessedAsset(asset.asset.id)
            return
        }

        // The parental check calls exactly one of these two actions, either at once or through the
        // view's request handling.
        val requester = object : RequestActions {
            override fun doAfterCancel() {
                // A cancel clears this asset's swipe mark and shows the asset the controller still
                // plays, so the view goes back to what the receiver plays.
                releaseProcessedAsset(asset.asset.id)
                currentCastController?.currentlyPlayingAsset?.let {
                    setCurrentCastAsset(it)
                    playCastAssetInternal(it)
                }
            }

            override fun doAfterSuccess() {
                // Errors during casting come back through onErrorMessage with the asset's
                // metadata.
                currentCastController?.startCasting(
                    asset,
                    stopMarker,
                    ::onErrorMessage,
                    shouldPause,
                    pausePosition,
                    preferredSubtitles,
                    preferredAudio,
                    onDone
                )
                // The starting point is passed to the view only after casting has been started.
                callback?.setStartingPoint(point)
                raldaLioWatcher.onChannelPlayed(asset)
            }
        }
        checkParentalControl(asset, requester)
    }

    private fun releaseProcessedAsset(assetId: String) {
        // The mark is cleared only when it belongs to this asset, so a newer swipe's mark survives
        // a late result for an older one.
        if (isAssetCurrentlyProcessed?.first == assetId) {
            isAssetCurrentlyProcessed = "" to false
        }
    }

    /**
     * Shows the asset of the cast controller again, or loads it by id when only the id is known.
     */
    fun resumeCast() {
        // Stops when a Chromecast session is unavailable; this call also creates a controller when
        // none exists.
        if (isRemoteMediaClientIncorrect()) return

            currentCastController?.runAfterResume {
                Log.d(
                    TAG,
                    "onResume, currentCastController: $currentCastController"
                )
                val asset = currentCastController?.currentAsset
                // The full asset is preferred; with only an id, the asset is loaded first, and
                // with neither nothing is shown.
                if (asset != null) {
                    switchToCastAsset(asset)
                } else {
                    val id = currentCastController?.currentAssetId
                    if (id != null) {
                        Log.d(TAG, "onResume, assetId: $id ")
                        loadAssetById(assetToBePlayed = id)
                    }
                }
            }

    }

    fun onPlayerAttached() {
        // Only Chromecast players are asked for their media status; other player types are left
        // alone.
        val currentcontroller = (currentCastController as? ChromecastCastView)
        currentcontroller?.requestMediaStatus()
    }

    fun setWatchedIds(ids: LongArray) {
        currentCastController?.selectTracks(ids)
    }

    fun setTracks(setTracks: (ArrayList<ShortMediaTrack>) -> Unit) {
        // The view's track setter is passed through to the controller.
        currentCastController?.loadTracks(setTracks)
    }

    suspend fun getBookmark(
        shortAsset: ShortAsset,
        pageId: String
    ): BookmarkResponse {

       // Reads the bookmark status under the caller's page id, unlike getBookmarkForPage.
       return bookmarkManager.getBookmarkStatus(shortAsset, pageId)
    }

    fun setCallback(callback: CastPlayerView) {
        this.callback = callback
    }

    fun disconnectCastDevices() {
        castDevicesRepository.restoreSession()
    }

    fun pauseCast() {
        currentCastController?.reloadStream()
    }

    fun stopCast() {
        // A playing cast hides the overlay, otherwise a loading state is shown, before the pause
        // toggle whose callback resets the player.
        if (isCastPlaying()) {
            callback?.hideOverlay()
        } else {
            callback?.showLoading()
        }
        currentCastController?.togglePause(false) {
            callback?.resetPlayer()
        }
    }

    fun isCastPlaying(): Boolean {
        return currentCastController?.isPlaying ?: false
    }

    fun startZapTimer() {
        scope.launch {
            currentCastController?.emitInitialTrackData()
        }
    }

    suspend fun getBookmarkForPage(shortAsset: ShortAsset): BookmarkResponse {
            // Toggles the bookmark of the asset under this controller's own page id.
            return bookmarkManager.toggleBookmark(
                shortAsset,
                pageId
            )
    }

    fun startZap() {
        // A pending swipe play is cancelled before the initial track data is emitted again.
        zapJob?.cancel()

        scope.launch {
            currentCastController?.emitInitialTrackData()
        }
    }

    fun cancelZap() {
        zapJob?.cancel()
    }

    fun onPageSelected(
        newCastAsset: CastAsset,
        toRight: Boolean
    ) {
        val currentCastAsset = currentCastAsset
        // Nothing happens before any asset is stored or when the same asset is selected again.
        if (currentCastAsset != null && currentCastAsset != newCastAsset) {
            Log.d(TAG, "onPageSelected")
            // This marks the asset as being processed, so device metadata updates are held back
            // until playback of this page completes or is cancelled.
            this.isAssetCurrentlyProcessed = (newCastAsset.asset.id) to true
            this.zapJob?.cancel()
            // The view shows the new page at once, while the actual play waits for the delay.
            callback?.updateUI(newCastAsset, false)
            this.zapJob = scope.launch {
                // Play runs from the timer's emission, so cancelling zapJob before it fires drops
                // this play entirely.
                timerFlow(
                    ZAP_PLAY_DELAY_SECONDS,
                    TimeUnit.SECONDS
                ).collect {
                    playWithChecks(newCastAsset, point = PlayerStartingPoint.MANUAL) {
                        // On success the swiped asset is stored and its mark cleared, which lets
                        // device metadata drive the view again.
                        setCurrentCastAsset(newCastAsset)
                        if (isAssetCurrentlyProcessed?.first == newCastAsset.asset.id) {
                            this@CastViewController.isAssetCurrentlyProcessed = "" to false
                        }
                    }
                    // The swipe is tracked as a channel zap to the right or the left, taken from
                    // toRight.
                    castAnalytics().eventPlayerGesturesSwipe(
                        when (toRight) {
                            true -> Direction.RIGHT
                            else -> Direction.LEFT
                        }, "chanzap", true
                    )
                }
            }
        }
    }

    fun startLiveTvCast(castAsset: CastAsset) {
        castAnalytics().eventPlayerExtendedData(
            "player_button_livetv",
            castAsset.toAssetData(),
            true
        )

        // Copies the asset with the LIVE_TV stream type, keeping the series asset and playlist
        // parameter.
        val liveTvAsset = CastAsset(
            castAsset.asset,
            castAsset.channel,
            castAsset.seriesAsset,
            StreamType.LIVE_TV,
            castAsset.playlistParam,
        )

        // Stored and shown before the parental check; a cancel restores the asset the controller
        // still plays.
        setCurrentCastAsset(liveTvAsset)
        callback?.updateUI(liveTvAsset)
        playWithChecks(liveTvAsset, point = PlayerStartingPoint.MANUAL,)
    }

    fun setEpgMillisLeft(millisLeft: Long) {
        // The remaining time is handed to the watcher, which schedules its restart update with it.
        raldaLioWatcher.scheduleRestartUpdate(millisLeft)
    }

    fun restartCast(shouldPause: Boolean) {
        val currentCastAsset = currentCastAsset
        // Without a stored asset there is nothing to restart and the call does nothing.
        if (currentCastAsset != null) {
            val restartAsset = CastAsset(
                currentCastAsset.asset,
                currentCastAsset.channel,
                currentCastAsset.seriesAsset,
                StreamType.RESTART,
                currentCastAsset.playlistParam
            )
            setCurrentCastAsset(restartAsset)
            callback?.updateUI(restartAsset)
            // Plays from a manual starting point, paused right away when shouldPause is true.
            playWithChecks(restartAsset, point = PlayerStartingPoint.MANUAL, shouldPause = shouldPause)
        }
    }

    /**
     * Stops casting on the active player, when the cast sheet is hidden.
     */
    fun stopCasting() {
        currentCastController?.stopCasting()
    }

    /**
     * The active player's progress, read once a second while collected; null without a player.
     */
    fun progressFlow(): Flow<Long>? = currentCastController?.let { player ->
        tickerFlow(1, TimeUnit.SECONDS).map { player.progress }
    }
}
