/*
 * Provides the shared base for cast playback controllers by implementing PlaybackController for a
 * remote cast session. The local-player members of that interface are empty or return fixed
 * values, and subclasses supply the real session work through the abstract members. startCasting
 * first records a play event, then on a timer emits a ShortAssetData on playerAssetData for
 * collectors to act on. createCastAsset builds a CastAsset by fetching the asset and its related
 * channel or series through tvApiTransaction. Subclasses push session data into the protected
 * mutable flows, and other code reads it through the matching read-only Flow properties.
 */
package app.cast.factory

import app.amplitude.UserPreferences
import app.cache.AppServiceLocator
import cast.CastPlayer
import app.cast2.CastViewRepository
import app.cast3.StreamTypeResolver
import app.cast4.PlaybackController
import app.config.AppPreferences
import app.config.channelId
import app.devices.repository.TvApiService
import app.deeplink.getCurrentPageId
import app.extensions.timerFlow
import app.media.tracks2.ShortMediaTrack
import player.ShortAssetData
import app.playback.PlaybackState
import app.playback2.QosTracker
import app.session2.SmartLibManager
import app.tracking.EventTracker
import app.util2.TrackType
import app.util2.selectTrack
import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import app.norvator.tv.norvator.model.thumbnails.ThumbnailDescription
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import direction.Direction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import player.parsers.AdsCastData
import player.parsers.CastEventTimelineCue
import player.parsers.TrickplayRestrictions
import java.util.concurrent.TimeUnit

/**
 * Abstract cast controller. It holds the flows, flags and last progress values that subclasses and
 * callers share. Coroutines started here run in scope, so they stop when that scope is cancelled.
 */
abstract class BaseCastPlayer(
    protected val scope: CoroutineScope,
    private val mirrorHandler: CastPlayer,
    protected val tvApiTransaction: app.devices.repository.TvApiService,
    protected val castDevicesRepository: app.cast2.CastViewRepository,
    protected val sharedPrefs: app.config.AppPreferences
) :
    PlaybackController {

    /**
     * getAnalytics returns this as is.
     */
    private var expertModeStatsController: QosTracker? = null

    /**
     * Set through setPaused and read through isEventWithContinueWatching. Its value goes into the
     * play event built in resetAmplitudeAndPlay.
     */
    private var eventWithContinueWatching = false
    private var disallowFastForward = false
    private var isAudioDescriptionsEnabled = false
    private var isCaptionsEnabled = false
    private var continueFromPinResult = false
    /**
     * seekBy reads this to choose the position a relative seek starts from. It is a public var
     * that is assigned from outside this class.
     */
    var currentlyPlayingAsset: CastAsset? = null
    /**
     * Holds the delayed emission started by startCasting. A new call cancels the previous job, so
     * a pending emission from an earlier request is dropped if its delay has not yet finished.
     */
    private var job: Job? = null
    internal abstract val currentAsset: CastAsset?
    internal abstract val currentAssetId: String?
    abstract val streamTypeOverride: StreamType?

    private val _playerAssetData = MutableSharedFlow<ShortAssetData?>()
    /**
     * Flows with replay = 1 hand their latest value to collectors that subscribe late, such as a
     * screen opened after the session has already reported tracks.
     */
    private val _mediaTrackData = MutableSharedFlow<ArrayList<ShortMediaTrack>>(replay = 1)
    private val _adsStreamIntervals = MutableSharedFlow<List<StreamInterval>?>(replay = 1)
    private val _ffRestrictions = MutableSharedFlow<TrickplayRestrictions?>(replay = 1)
    /**
     * These state flows start at null. Like any StateFlow, they skip a value equal to the current
     * one, so repeating the same data triggers no new collection.
     */
    private val _adsCastDataEvent = MutableStateFlow<AdsCastData?>(null)
    private val _cuePointsDataEvent = MutableStateFlow<CastEventTimelineCue?>(null)


    /**
     * observeState hands this flow out with its mutable type, so code outside this class can also
     * set the playback state.
     */
    private val playerStateFlow = MutableStateFlow(PlaybackState.IDLE)
    /**
     * This and the next three flows are typed read-only, and nothing here writes to them.
     * Observers therefore see only their initial values.
     */
    private val playerErrorsStateFlow: StateFlow<OSDData> = MutableStateFlow(OSDData(""))
    private val expertModePlayerStateFlow: StateFlow<PlaybackState> = MutableStateFlow(PlaybackState.IDLE)
    private val recoveryStateFlowFlow: StateFlow<PlaybackController.RecoverReason> =
        MutableStateFlow(PlaybackController.RecoverReason.NONE)
    private val isThumbnailAvailable: StateFlow<Boolean> = MutableStateFlow(false)

    /**
     * These getters give subclasses write access to the flows, while the public properties below
     * expose the same objects only as Flow.
     */
    protected val mutableAdsCastDataEvent get() = _adsCastDataEvent
    protected val mutableAdsStreamIntervals get() = _adsStreamIntervals
    protected val mutableCuePointsDataEvent get() = _cuePointsDataEvent
    protected val mutableFfRestrictions get() = _ffRestrictions
    protected val mutableMediaTrackData get() = _mediaTrackData
    protected val mutablePlayerAssetData get() = _playerAssetData
    /**
     * Read from the repository on every access, so it follows the currently selected model.
     */
    protected val castDeviceName get() = castDevicesRepository.selectedModelName
    val playerAssetData: Flow<ShortAssetData?> = _playerAssetData
    val mediaTrackData: Flow<ArrayList<ShortMediaTrack>> = _mediaTrackData
    val ffRestrictions: Flow<TrickplayRestrictions?> = _ffRestrictions
    val adsStreamIntervals: Flow<List<StreamInterval>?> = _adsStreamIntervals
    val adsCastDataEvent: Flow<AdsCastData?> = _adsCastDataEvent
    val cuePointsDataEvent: Flow<CastEventTimelineCue?> = _cuePointsDataEvent

    /**
     * progress and duration return these values, and seekBy falls back to lastProgress. Both are
     * public vars that are updated from outside this class.
     */
    var lastProgress = 0L
    var lastDuration = 0L

    /**
     * Open, so a subclass can replace the flag that setPaused stores.
     */
    open val isEventWithContinueWatching: Boolean
        get() = eventWithContinueWatching

    /**
     * pausePlayback calls this with force = false and the default doOnRestart callback, which does
     * nothing.
     */
    abstract fun togglePause(force: Boolean, doOnRestart: () -> Unit = {})
    abstract val accessibilityHelper: accessibility.AccessibilityHelper
    abstract fun setCastAsset(castAsset: CastAsset)
    abstract fun resetCurrentAsset()
    abstract fun seekToMillis(timeMills: Long)
    abstract fun runAfterResume(doAfterOnResumeController: (() -> Unit))
    internal abstract fun selectTracks(ids: LongArray)
    internal abstract val currentPosition: Long?
    internal abstract val playlistParam: String?
    abstract fun loadTracks(setTracks: (tracks: ArrayList<ShortMediaTrack>) -> Unit)
    abstract fun releaseSession()
    abstract fun publishReceiverState()
    abstract fun getStreamIntervals(): List<StreamInterval>?
    abstract fun getAdCastData(): AdsCastData?
    abstract fun getStreamInfo(): TrickplayRestrictions?
    abstract fun getMediaTracks(): List<ShortMediaTrack>?
    abstract fun getCuePoints(): CastEventTimelineCue?
    abstract fun getLiveSeekableRange(): com.google.android.gms.cast.MediaLiveSeekableRange?
    abstract fun setPlayerType()
    abstract fun startCasting(
        currentAsset: CastAsset,
        stopMarker: ShortStopMarker?,
        onError: (CastAsset, GenericErrorResponse) -> Unit,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: TrackPerMemberData?,
        preferredAudio: TrackPerMemberData?,
        doAfterSuccess: () -> Unit
    )

    companion object {

        // The period, in milliseconds, handed to timerFlow in startCasting. Each value the timer
        // emits leads to one ShortAssetData emission.
        private const val CAST_DELAY_MILLIS = 1500L
    }

    /**
     * Leaves the actual pause or resume to the subclass through togglePause.
     */
    override fun pausePlayback() {
        togglePause(force = false)
    }

    /**
     * Sends the analytics play event for a cast start. continueWatching comes from the setPaused
     * flag, and isCasting is always true here. isFromSuggestion is true only when startingPoint is
     * SUGGESTION_PROGRAM_END, compared by identity.
     */
    private fun resetAmplitudeAndPlay(
        asset: ShortAsset?,
        amplitudeParamsInterface: UserPreferences?,
        isFav: Boolean?,
        context: Context,
        assetData: AssetData?,
        startingPoint: PlayerStartingPoint?
    ) {
        // Trailers keep the params. Every other asset has the feed name, id and positions cleared
        // before the play-started event is sent.
        if (asset !is ShortTrailer) {
            // With null params nothing is cleared, but the event is still sent with null params.
            if (amplitudeParamsInterface != null) {
                amplitudeParamsInterface.amplitudeFeedPos = null
                amplitudeParamsInterface.amplitudeFeedName = null
                amplitudeParamsInterface.amplitudeContentPos = null
                amplitudeParamsInterface.tvApiDiscoveryRowPosition = null
                amplitudeParamsInterface.amplitudeFeedId = null
            }
        }
        // The page id is read from context at call time, so the event records the page shown when
        // casting starts.
        val currentPageId = getCurrentPageId(context)
        eventTracker()
            .eventPlay(
                shortAsset = asset,
                prevPage = currentPageId,
                continueWatching = this.isEventWithContinueWatching,
                isFavourite = isFav,
                isFromSuggestion = startingPoint === PlayerStartingPoint.SUGGESTION_PROGRAM_END,
                amplitudeParamsInterface = amplitudeParamsInterface,
                assetData = assetData,
                isCasting = true
            )
    }

    /**
     * Looks up AppServiceLocator.flavorConstants on each call and uses it as the EventTracker.
     */
    private fun eventTracker(): EventTracker {
        return AppServiceLocator.flavorConstants
    }


    /**
     * Returns right after scheduling. The play event is sent at once, while the ShortAssetData
     * reaches playerAssetData only when timerFlow emits. Callers must therefore collect
     * playerAssetData to act on the request.
     */
    override suspend fun startCasting(
        context: Context,
        asset: ShortAsset,
        stopMarker: ShortStopMarker?,
        isLive: Boolean,
        startingPoint: PlayerStartingPoint,
        playlistParam: String?,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: TrackPerMemberData?,
        preferredAudio: TrackPerMemberData?,
        amplitudeParamsInterface: UserPreferences?,
        isFav: Boolean?,
        assetData: AssetData?
    ) {
        resetAmplitudeAndPlay(asset, amplitudeParamsInterface, isFav, context, assetData, startingPoint)
        // Cancelling before launching keeps at most one pending emission alive from this method.
        job?.cancel()
        job = scope.launch {
            timerFlow(CAST_DELAY_MILLIS, TimeUnit.MILLISECONDS).collect {
                // Track choices are read when the emission happens, not when the call is made. A
                // subtitle or audio track stored in sharedPrefs wins, and the passed-in preference
                // is used only when selectTrack returns null.
                mutablePlayerAssetData.emit(
                    ShortAssetData(
                        asset = asset,
                        stopMarker = stopMarker,
                        isLive = isLive,
                        shouldPause = shouldPause,
                        pausePosition = pausePosition,
                        startingPoint = startingPoint,
                        playlistParam = playlistParam,
                        preferredSubtitles = sharedPrefs.selectTrack(TrackType.TEXT)
                            ?: preferredSubtitles,
                        preferredAudio = sharedPrefs.selectTrack(TrackType.AUDIO)
                            ?: preferredAudio
                    )
                )
            }
        }
    }

    /**
     * Returns null when the main asset cannot be fetched. Stream type order: the type argument
     * wins, then streamTypeOverride, then StreamTypeResolver. A channel asset is replaced by its
     * now programme, or kept if now is null. For an episode, the series is fetched by seriesId.
     */
    suspend fun createCastAsset(assetId: String, type: StreamType?, playlistParam: String?): CastAsset? {
        val asset = fetchAsset(assetId) ?: return null
        val streamType = type ?: resolveStreamType(asset)
        // A channel asset is its own channel. For other assets the channel is fetched by
        // channelId(). If the fetched item is not a ShortChannel, the as? cast below passes null
        // instead.
        val channel = asset as? ShortChannel ?: asset.channelId()?.let { fetchAsset(it) }
        val series = (asset as? EpisodeAsset)?.seriesId?.let { fetchAsset(it) }
        val castAsset = CastAsset(
            (asset as? ShortChannel)?.now ?: asset,
            channel as? ShortChannel,
            series,
            streamType,
            playlistParam
        )
        // Only a ShortVod with hasSeries goes on to the series lookup. Every other asset returns
        // the CastAsset built above.
        val vod = castAsset.asset as? ShortVod
        if (vod == null || !vod.hasSeries) {
            return castAsset
        }
        // The VOD result has no channel and uses StreamType.VOD. If its series lookup fails, the
        // earlier castAsset is kept.
        return resolveVodCastAsset(vod, playlistParam) ?: castAsset
    }

    /**
     * Returns null when seriesId is null or the series fetch yields nothing. On success it also
     * writes the series title into the passed ShortVod as a side effect.
     */
    private suspend fun resolveVodCastAsset(asset: ShortVod, playlistParam: String?): CastAsset? {
        val seriesId = asset.seriesId ?: return null
        return fetchAsset(seriesId)?.let { depParentAsset ->
            asset.seriesTitle = depParentAsset.title
            CastAsset(asset, null, depParentAsset, StreamType.VOD, playlistParam)
        }
    }

    /**
     * Stores the flag read by isEventWithContinueWatching for the next play event.
     */
    override fun setPaused(eventWithContinueWatching: Boolean) {
        this.eventWithContinueWatching = eventWithContinueWatching
    }

    override fun setFullscreen(disallowFastForward: Boolean) {
        this.disallowFastForward = disallowFastForward
    }

    override fun setMuted(continueFromPinResult: Boolean) {
        this.continueFromPinResult = continueFromPinResult
    }

    override fun isAudioDescriptionEnabled(): Boolean {
        return isAudioDescriptionsEnabled
    }

    override fun isLiveStream(): Boolean {
        return isCaptionsEnabled
    }

    /**
     * streamTypeOverride takes precedence. Otherwise the resolver gets the asset plus the current
     * isLiveStream() result.
     */
    private fun resolveStreamType(asset: ShortAsset): StreamType? =
        streamTypeOverride ?: StreamTypeResolver.resolve(asset, isLiveStream())

    /**
     * Every fetch in createCastAsset and resolveVodCastAsset goes through here. A null from
     * getData makes those callers return null or fall back.
     */
    private suspend fun fetchAsset(tvapiId: String): ShortAsset? {
        return tvApiTransaction.getAsset(tvapiId).getData()
    }

    /**
     * Because both flows replay one value, this replaces any earlier track data with null
     * restrictions and an empty list for current and later collectors.
     */
    suspend fun emitInitialTrackData() {
        mutableFfRestrictions.emit(null)
        mutableMediaTrackData.emit(arrayListOf())
    }

    /**
     * Exposes the subclass's accessibilityHelper through the interface.
     */
    override fun getCastSession(): accessibility.AccessibilityHelper? = accessibilityHelper

    /**
     * Like the other empty overrides below, this does nothing on the cast path. Session work goes
     * through the abstract members instead.
     */
    override fun releasePlayer() {
        /*Nothing to do*/
    }

    override fun retry() {
        /*Nothing to do*/
    }

    override fun setRestriction(restriction: Int) {
        /*Nothing to do*/
    }

    /**
     * Timeshift is reported as off and the live offset as zero for cast playback.
     */
    override fun isTimeshiftEnabled(): Boolean {
        return false
    }

    override fun getLiveOffset(): Long {
        return 0L
    }

    override fun seekToPosition(position: Long) {
        /*Nothing to do*/
    }

    override fun getThumbnailAt(position: Long): ThumbnailDescription? {
        /*Nothing to do*/
        return null
    }

    override fun getStopMarker(): ShortStopMarker? {
        return null
    }

    /**
     * There is no local ExoPlayer while casting. Both player and currentExoPlayer return null.
     */
    override val player: ExoPlayer?
        get() = null

    override fun hideControls() {
        /*Nothing to do*/
    }

    override fun loadMediaUrl(
        context: Context,
        assetMediaUrl: AssetMediaUrl,
        adsCallback: SmartLibManager.AdsListener,
        recoverReason: PlaybackController.RecoverReason?,
        amplitudeParamsInterface: UserPreferences?,
        assetData: AssetData?
    ) {
        /*Nothing to do*/
    }

    override fun setPlayWhenReady2(playWhenReady: Boolean) {
        /*Nothing to do*/
    }

    override fun addReadyCallback(callback: () -> Unit) {
        /*Nothing to do*/
    }

    override fun stopPlayback() {
        /*Nothing to do*/
    }

    override fun resume() {
        /*Nothing to do*/
    }

    /**
     * Each observe method returns the same flow instance every time, so repeated callers share one
     * stream.
     */
    override fun observeOsd(): StateFlow<OSDData> = playerErrorsStateFlow

    override fun observeRestriction(): StateFlow<PlaybackState> {
        return expertModePlayerStateFlow
    }

    override fun observeErrorReason(): StateFlow<PlaybackController.RecoverReason> {
        return recoveryStateFlowFlow
    }

    /**
     * Returns the mutable type, unlike the other observe methods, so callers may write the state.
     */
    override fun observeState(): MutableStateFlow<PlaybackState> {
        return playerStateFlow
    }

    override fun observeIsLoading(): StateFlow<Boolean> {
        return isThumbnailAvailable
    }

    override suspend fun loadNewMediaUrl(
        context: Context,
        assetMediaUrl: AssetMediaUrl,
        recoverReason: PlaybackController.RecoverReason?,
        adsCallback: SmartLibManager.AdsListener?,
        amplitudeParamsInterface: UserPreferences?,
        assetData: AssetData?
    ) {/*Nothing to do*/
    }

    override fun play2() {
        /*Nothing to do*/
    }

    override val currentExoPlayer: ExoPlayer?
        get() {
        return null
    }

    override fun onDestroy() {
        /*Nothing to do*/
    }

    override fun showControls() {
        /*Nothing to do*/
    }

    /**
     * Reports the last stored values rather than querying the session. Until someone sets
     * lastProgress and lastDuration, both read 0.
     */
    override val progress: Long
        get() {
        return lastProgress
    }

    override val duration: Long
        get() {
        return lastDuration
    }

    /**
     * Always true, because the cast controller needs no setup before use.
     */
    override fun isInitialized(): Boolean {
        return true
    }

    /**
     * The Int is widened and used directly as milliseconds. For example, 5000 seeks to 5000 ms.
     */
    override fun setLoadingProgress(newProgress: Int) {
        seekToMillis(newProgress.toLong())
    }

    // Seeks by the delta from a position derived from the current asset
    override fun seekBy(deltaSeek: Long) {
        val position = currentlyPlayingAsset?.let { castAsset ->
            val pastAsset = castAsset.asset as? PastAsset
            // For a past programme on live TV, the position is the time elapsed since the
            // programme started. With now 10_000 and startTime 4_000 the seek starts from 6_000.
            if (castAsset.streamType == StreamType.LIVE_TV && pastAsset != null) {
                now - pastAsset.startTime
            } else {
                // A live asset that is not a PastAsset, and any other stream type, starts from
                // lastProgress. With lastProgress 20_000 and deltaSeek -5_000, the seek goes to
                // 15_000.
                this@BaseCastPlayer.progress
            }
        }
        // With no currentlyPlayingAsset, this seeks relative to lastProgress.
        seekToMillis((position ?: this@BaseCastPlayer.progress) + deltaSeek)
    }

    override fun playAsset(asset: ShortAsset) {
        /*Nothing to do*/
    }

    /**
     * No tracks or labels are reported here. Track data flows through mediaTrackData instead.
     */
    override val trackLabels: List<String>
        get() {
        return emptyList()
    }

    override val tracks: List<ShortMediaTrack>
        get() {
        return emptyList()
    }

    override fun selectTrack(track: ShortMediaTrack?) {
        /*Nothing to do*/
    }

    override fun setPipEnabled(isPIPEnabled: Boolean) {
        /*Nothing to do*/
    }

    /**
     * Returns expertModeStatsController as it stands.
     */
    override fun getAnalytics(): QosTracker? {
        return expertModeStatsController
    }

    override fun setFastForwardIntervals(ffIntervals: List<StreamInterval>?) {
        /*Nothing to do*/
    }

    /**
     * Always null, so no neighbouring channel is offered while casting.
     */
    override suspend fun getNeighbourChannel(channelId: String, direction: Direction): ShortChannel? {
        return null
    }
}
