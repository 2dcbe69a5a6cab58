/*
 * Plays assets on a Google Cast receiver on top of BaseCastPlayer and republishes receiver-side
 * state into the base class's shared flows. startCasting requests a mirror token from the TV API,
 * builds a MediaInfo whose custom data carries the asset, token and language and accessibility
 * choices, and loads it through the session's RemoteMediaClient. Receiver data reaches the flows
 * in two ways: JSON messages on the app namespace go through handleCustomMessage, and
 * publishReceiverState reads values from the CastContext after each load. castSession and
 * remoteMediaClient are cached, refilled lazily by isSessionUnavailable and cleared by
 * releaseSession. cachedAsset holds the last asset given and is matched against what the receiver
 * reports. Several base-class controls do nothing in this class.
 */
package app.cast.factory

import accessibility.AccessibilityHelper
import android.net.Uri
import android.util.Log
import app.cache.toTrackSelectionEvent
import app.cast2.CastViewRepository
import app.cast2.approximateStreamPosition
import app.cast2.liveSeekableRange
import app.cast2.liveSeekableRangeEnd
import app.cast2.readAdBreak
import app.cast2.readAdMarkers
import app.cast2.readEventTimelineCue
import app.cast2.readPlaylist
import app.cast2.readRestrictions
import app.cast2.readStreamDuration
import app.cast2.readStreamPosition
import app.cast2.readStreamType
import app.cast2.readTrackInfo
import mirror.MirrorDataFactory
import app.cast3.StopMarkerFlowDelegate
import app.cast3.StreamTypeResolver
import app.cast4.PlayerData
import app.config.AppPreferences
import app.devices.repository.TvApiService
import app.extensions.toJSONObject
import app.language2.LanguageManager
import app.media.tracks2.ShortMediaTrack
import app.player.controls.ArtSize
import app.player.controls.DisplayMode
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.cast.CastEvent
import app.norvator.tv.norvator.model.cast.MirrorTokenRequest
import app.norvator.tv.norvator.model.cast.MirrorType
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.EventTimelineCue
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MSQAssetParams
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.util4.getStringOrNull
import cast.CastPlayer
import com.google.android.gms.cast.CastStatusCodes
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLiveSeekableRange
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.cast.framework.media.RemoteMediaClient.MediaChannelResult
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.images.WebImage
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONObject
import player.parsers.AdsCastData
import player.parsers.AdsDataParser
import player.parsers.CastEventTimelineCue
import player.parsers.CuePointsParser
import player.parsers.DisallowFastForwardInterval
import player.parsers.MediaTrackParser
import player.parsers.StopMarkersParser
import player.parsers.StreamIntervalParser
import player.parsers.TrickplayRestrictions

/**
 * castContext is nullable, so most getters here return null and most commands send nothing when no
 * Cast framework context exists.
 */
class ChromecastCastView(
    mirrorHandler: CastPlayer,
    tvApiTransaction: TvApiService,
    castDevicesRepository: CastViewRepository,
    private val castContext: CastContext?,
    private val gson: Gson,
    scope: CoroutineScope,
    private val castStopMarkerEvent: StopMarkerFlowDelegate,
    sharedPrefs: AppPreferences,
    private val langHelper: LanguageManager,
    override val accessibilityHelper: AccessibilityHelper,
) : BaseCastPlayer(
    scope = scope,
    mirrorHandler = mirrorHandler,
    tvApiTransaction = tvApiTransaction,
    castDevicesRepository = castDevicesRepository,
    sharedPrefs = sharedPrefs
) {
    /**
     * Returned unchanged by observeIsPlaying, so the repository, not this class, decides when
     * playing status updates are emitted.
     */
    private val playingFlow = castDevicesRepository.statusUpdatedMutable
    /**
     * Captured once at construction. When castContext is null it stays null, so deviceId,
     * deviceName and modelName become empty strings and stopCastSession does nothing.
     */
    private var sessionManager: SessionManager? = castContext?.sessionManager
    /**
     * Set in startCasting and refilled by isSessionUnavailable. getFeatureLevel reads it, so
     * before the first cast the feature level falls back to the default.
     */
    private var castSession: CastSession? = null

    private var currentStreamType: StreamType? = null

    init {
        // Runs during construction, so the session-failure observer exists before any cast starts.
        setupListeners()
    }

    /**
     * Any parse failure gives null, which callers treat as no error response.
     */
    private fun parseErrorResponse(body: JSONObject): GenericErrorResponse? {
        return try {
            gson.fromJson(body.toString(), GenericErrorResponse::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Accepts two shapes: a top-level object holding MESSAGE_KEY is parsed whole, and otherwise a
     * nested object under ERROR_KEY is parsed. MESSAGE_KEY is checked first, so a body with both
     * keys is parsed at the top level. Null custom data gives null.
     */
    private fun MediaChannelResult.extractErrorResponse(): GenericErrorResponse? {
        val json = customData ?: return null

        return when {
            json.has(MESSAGE_KEY) -> parseErrorResponse(json)
            json.has(ERROR_KEY) -> parseErrorResponse(json.getJSONObject(ERROR_KEY))
            else -> null
        }
    }

    /**
     * The private featureLevel property compiles to a JVM getter named getFeatureLevel, so this
     * function needs a different JVM name to avoid a signature clash.
     */
    @JvmName("readFeatureLevel")
    private fun getFeatureLevel(): Int {
        // Takes the first namespace the receiver app supports that contains the feature-level
        // prefix. If there is no session, no metadata or no match, the result is
        // DEFAULT_FEATURE_LEVEL (4).
        val context = castSession?.applicationMetadata?.supportedNamespaces?.firstOrNull {
            it.contains(FEATURE_LEVEL_PREFIX)
        } ?: return DEFAULT_FEATURE_LEVEL

        val regex = Regex("urn:x-cast:tv.example.cast.featurelevel.(\\d+)")
        // For example, a namespace ending in ".featurelevel.6" captures "6" and returns 6. If the
        // regex does not match, the default is used.
        return regex.find(context)?.groupValues?.get(1)?.toInt() ?: DEFAULT_FEATURE_LEVEL
    }

    /**
     * Only isSessionUnavailable fills this and only releaseSession clears it. duration, progress,
     * seekToMillis and togglePause use this cached client, while isPlaying and requestMediaStatus
     * read the session fresh.
     */
    private var remoteMediaClient: RemoteMediaClient? = null
    /**
     * Set by setCastAsset and startCasting and cleared by resetCurrentAsset. It is the fallback
     * for streamTypeOverride and the candidate that currentAsset returns.
     */
    private var cachedAsset: CastAsset? = null

    override fun setCastAsset(castAsset: CastAsset) {
        cachedAsset = castAsset
    }

    override fun resetCurrentAsset() {
        cachedAsset = null
    }

    /**
     * Prefers the receiver's stream duration and falls back to the end of the live seekable range.
     * It is null when neither is known or castContext is missing. computeSeekableOffset uses it
     * for restart streams.
     */
    override val currentPosition: Long?
        get() {
        val durationPosition = castContext?.streamDuration
        val rangePosition = castContext?.liveSeekableRangeEndTime
        return durationPosition ?: rangePosition
    }

    override fun selectChannel(id: String?) {
    }

    /**
     * The receiver's latest media status custom data wins. Otherwise the assetId comes from the
     * custom data the MediaInfo was loaded with. Without a current session or client the result is
     * null.
     */
    override val currentAssetId: String?
        get() {
        val remoteMediaClient =
            castContext?.sessionManager?.currentCastSession?.remoteMediaClient ?: return null

        return if (remoteMediaClient.mediaStatus?.customData?.has(
                "assetId"
            ) == true
        ) {
            remoteMediaClient.mediaStatus?.customData?.getString("assetId")
        } else {
            remoteMediaClient.mediaInfo?.customData?.getString("assetId")
        }
    }

    override fun setPlayerType(type: PlayerTypes) {
    }

    override val playerType: PlayerTypes
        get() = PlayerTypes.CHROMECAST

    override val playlistParam: String?
        get() = castContext?.playlist

    /**
     * The stream type reported by the receiver wins. On fallback, isLiveStream reads the same
     * receiver value that was just null, so the resolver gets isRestartStream=false unless that
     * value changes between the two reads.
     */
    override val streamTypeOverride: StreamType?
        get() {
        return castContext?.streamType ?: cachedAsset?.asset?.let {
            StreamTypeResolver.resolve(
                asset = it,
                isRestartStream = isLiveStream()
            )
        }
    }

    override fun observeIsPlaying() = playingFlow

    /**
     * Suspends inside scope until the track flow yields a value, then hands that value to the
     * callback. The caller returns before the callback runs.
     */
    override fun loadTracks(setTracks: (ArrayList<ShortMediaTrack>) -> Unit) {
        scope.launch {
            setTracks.invoke(mutableMediaTrackData.first())
        }
    }

    /**
     * Sends an AD_SKIPPED CastEvent as JSON on the app namespace. Without a current session
     * nothing is sent, and the result is only logged.
     */
    override fun reloadStream() {
        castContext?.sessionManager?.currentCastSession?.sendMessage(
            NORVATOR_MESSAGE_NAMESPACE,
            gson.toJson(CastEvent(AD_SKIPPED))
        )?.setResultCallback(AdSkippedResultCallback)
    }

    override fun startCasting(
        currentAsset: CastAsset,
        stopMarker: ShortStopMarker?,
        onError: (CastAsset, GenericErrorResponse) -> Unit,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: TrackPerMemberData?,
        preferredAudio: TrackPerMemberData?,
        doAfterSuccess: () -> Unit
    ) {
        Log.d(TAG, "playUrl")
        // The asset is recorded before any network work, so currentAsset and streamTypeOverride
        // already see it while the token request is in flight.
        currentStreamType = currentAsset.streamType
        currentlyPlayingAsset = currentAsset
        this.cachedAsset = currentAsset
        // The session is refreshed before registerMessageCallbacks and before the token request,
        // which needs the device and namespace data of this session.
        castSession = castContext?.sessionManager?.currentCastSession
        // Registering before the load lets messages the receiver sends right after loading reach
        // handleCustomMessage.
        registerMessageCallbacks()
        requestAndCast(
            currentAsset = currentAsset,
            stopMarker = stopMarker,
            onError = onError,
            shouldPause = shouldPause,
            pausePosition = pausePosition,
            preferredSubtitles = preferredSubtitles,
            preferredAudio = preferredAudio,
            doAfterSuccess = doAfterSuccess
        )
    }

    /**
     * Runs asynchronously on scope. If getData yields null, no media is loaded and neither onError
     * nor doAfterSuccess is called.
     */
    private fun requestAndCast(
        currentAsset: CastAsset,
        stopMarker: ShortStopMarker?,
        onError: (CastAsset, GenericErrorResponse) -> Unit,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: TrackPerMemberData?,
        preferredAudio: TrackPerMemberData?,
        doAfterSuccess: () -> Unit
    ) {
        scope.launch {
            tvApiTransaction.requestMirrorToken(this@ChromecastCastView.createMirrorTokenRequest()).getData()?.let {
                this@ChromecastCastView.loadMedia(
                    mediaInfo = createMediaInfo(
                        token = it,
                        asset = currentAsset,
                        marker = stopMarker,
                        shouldPause = shouldPause,
                        pausePosition = pausePosition,
                        preferredSubtitles = preferredSubtitles,
                        preferredAudio = preferredAudio
                    ),
                    castAsset = currentAsset,
                    onError = onError,
                    doAfterSuccess = doAfterSuccess
                )
            }
        }
    }

    /**
     * Device fields come from the current session and are empty strings without one. The feature
     * level comes from the namespaces the receiver app supports.
     */
    private fun createMirrorTokenRequest(): MirrorTokenRequest {
        return MirrorTokenRequest(
            MirrorType.GOOGLE_CAST.mirrorType,
            deviceName,
            deviceId,
            modelName,
            featureLevel
        )
    }

    private val featureLevel: Int
        get() = getFeatureLevel()

    private val deviceId: String
        get() = sessionManager?.currentCastSession?.castDevice?.deviceId ?: ""

    private val deviceName: String
        get() = sessionManager?.currentCastSession?.castDevice?.friendlyName ?: ""

    private val modelName: String
        get() = sessionManager?.currentCastSession?.castDevice?.modelName ?: ""

    /**
     * When a preference is given, its audio description and caption values are used; otherwise the
     * device accessibility settings apply. Track languages are turned from ISO 639-2 codes into
     * app languages before they go into the receiver custom data.
     */
    private fun createMediaInfo(
        token: String,
        asset: CastAsset,
        marker: ShortStopMarker?,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: TrackPerMemberData?,
        preferredAudio: TrackPerMemberData?
    ): MediaInfo {
        val audioDescription =
            preferredAudio?.audioDescription ?: accessibilityHelper.isAudioDescriptionEnabled()
        val captions = preferredSubtitles?.captions ?: accessibilityHelper.isCaptioningEnabled()
        val customData = MirrorDataFactory.buildCastParams(
            asset,
            token,
            marker,
            castDeviceName,
            sharedPrefs.languageCode,
            shouldPause,
            pausePosition,
            langHelper.mapIso3ToLanguage(preferredSubtitles?.trackLanguage),
            langHelper.mapIso3ToLanguage(preferredAudio?.trackLanguage),
            audioDescription,
            captions
        )
        // Every load declares STREAM_TYPE_BUFFERED whatever the asset's StreamType, and the
        // content ID comes from MirrorDataFactory.
        return MediaInfo.Builder(MirrorDataFactory.getAssetId(asset))
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setMetadata(createMediaMetadata(asset))
            .setCustomData(customData)
            .build()
    }

    private fun createMediaMetadata(currentAsset: CastAsset): MediaMetadata {
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        // A LIVE_TV asset with a channel shows the channel logo, and everything else shows the
        // asset's portrait. If no image is found, the metadata carries only the title.
        val image: AssetImage? =
            if (currentAsset.streamType == StreamType.LIVE_TV && currentAsset.channel != null) {
                currentAsset.channel?.images?.getImageAndPickQuality(AssetImageType.CHANNEL_LOGO)
            } else {
                currentAsset.asset.images.getImageAndPickQuality(AssetImageType.PORTRAIT)
            }
        metadata.putString(MediaMetadata.KEY_TITLE, currentAsset.asset.title)
        image?.let {
            metadata.addImage(WebImage(Uri.parse(it.getUrl())))
        }
        return metadata
    }

    /**
     * Each handler parses the data synchronously and emits in a launched coroutine, so the log
     * line can appear before collectors receive the value.
     */
    private fun handleAdMarkers(message: String) {
        val streamIntervals = StreamIntervalParser.parseStreamIntervals(message)
        scope.launch { mutableAdsStreamIntervals.emit(streamIntervals) }
        Log.d(
            TAG,
            "message from receiver app: $message parsed to StreamInterval list: $streamIntervals"
        )
    }

    private fun handleAdCastData(message: String) {
        val adsCastData = AdsDataParser.parseAdsData(message)
        scope.launch { mutableAdsCastDataEvent.emit(adsCastData) }
        Log.d(TAG, "message from receiver app: $message passed event : adsCastData = $adsCastData")
    }

    private fun handleCuePoints(message: String) {
        val cuePoints = CuePointsParser.parseCastCuePoints(message)
        scope.launch { mutableCuePointsDataEvent.emit(cuePoints) }
        Log.d(TAG, "message from receiver app: $message passed event : cuePoints = $cuePoints")
    }

    /**
     * Expects an envelope such as {"type":"marker","data":"..."} in which data is a string.
     * Unknown types and missing data are ignored. Only synchronous failures are caught here,
     * because the emissions launched by the handlers run outside this try.
     */
    private fun handleCustomMessage(message: String) {
        try {
            val json = message.toJSONObject
            when (json.getStringOrNull(CUSTOM_MESSAGE_TYPE)) {
                MARKER_TYPE -> json.getStringOrNull(CUSTOM_MESSAGE_DATA)?.let {
                    handleStopMarker(it)
                }

                CUE_POINTS_TYPE -> json.getStringOrNull(CUSTOM_MESSAGE_DATA)?.let {
                    handleCuePoints(it)
                }

                TRACKS_TYPE -> json.getStringOrNull(CUSTOM_MESSAGE_DATA)?.let {
                    handleMediaTracks(it)
                }

                "ad" -> json.getStringOrNull(CUSTOM_MESSAGE_DATA)?.let {
                    handleAdCastData(it)
                }

                "adMarkers" -> json.getStringOrNull(CUSTOM_MESSAGE_DATA)?.let {
                    handleAdMarkers(it)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Incorrect format of custom Message.")
            e.printStackTrace()
        }
    }

    /**
     * The message callback is removed before the session ends. endCurrentSession(false) ends the
     * sender's session without asking the receiver app to stop.
     */
    private fun stopCastSession() {
        if (sessionManager?.currentCastSession != null) {
            sessionManager?.currentCastSession?.removeMessageReceivedCallbacks(
                NORVATOR_MESSAGE_NAMESPACE
            )
            sessionManager?.endCurrentSession(false)
        }
    }

    /**
     * A marker is emitted only when both the receiver's current asset id and a parsed marker
     * exist. The id is paired with the marker so consumers know which asset it belongs to.
     */
    private fun handleStopMarker(
        message: String
    ) {
        val stopMarker = StopMarkersParser.parseShortStopMarker(message)
        val currentAssetId = this@ChromecastCastView.currentAssetId

        if (currentAssetId != null && stopMarker != null) {
            scope.launch {
                castStopMarkerEvent.emit(currentAssetId to stopMarker)
            }
        }

        Log.d(
            TAG,
            "message from receiver app: $message passed stopMarker: $stopMarker"
        )
    }

    private fun handleMediaTracks(message: String) {
        val mediatracks = MediaTrackParser.parseMediaTracks(message)

        // The flow carries ArrayList values, matching the ArrayList that loadTracks passes on.
        scope.launch { mutableMediaTrackData.emit(mediatracks) }

        Log.d(
            TAG,
            "message from receiver app: $message passed mediatracks: $mediatracks"
        )
    }

    /**
     * Without a session or client, the session is ended and nothing loads. Otherwise the old
     * restrictions and ad intervals are cleared before the new media is requested.
     */
    private fun loadMedia(
        mediaInfo: MediaInfo,
        castAsset: CastAsset,
        onError: (CastAsset, GenericErrorResponse) -> Unit,
        doAfterSuccess: () -> Unit
    ) {
        if (isSessionUnavailable()) return stopCastSession()

        clearStreamState()

        Log.d(TAG, "remoteMediaClient start loading. Casting stream type = ${castAsset.streamType}")

        // -1 means no start position, so the receiver picks where playback starts.
        val options = buildLoadOptions(
            autoPlay = true,
            currentPosition = -1L,
            mediaInfo = mediaInfo
        )

        remoteMediaClient?.load(
            mediaInfo,
            options.build()
        )?.setResultCallback(object : ResultCallback<MediaChannelResult> {
            // Runs whatever the load status is. Receiver state is re-published first; doAfterSuccess
            // is called only on a successful status. onError fires when the custom data carries an
            // error body, or on a failed status without one.
            override fun onResult(result: MediaChannelResult) {
                publishReceiverState()
                if (result.status.isSuccess) doAfterSuccess()
                (result.extractErrorResponse() ?: if (result.status.isSuccess) null else GenericErrorResponse(
                    result.status.statusMessage ?: result.status.toString(), null, null, null, null, null, null, null, null, null
                ))?.let { error ->
                    onError.invoke(castAsset, error)
                }
            }

        })
    }

    /**
     * setPlayPosition is called only when currentPosition is not -1. If the MediaInfo has tracks,
     * the first one is made active.
     */
    private fun buildLoadOptions(
        autoPlay: Boolean,
        currentPosition: Long,
        mediaInfo: MediaInfo
    ): MediaLoadOptions.Builder {
        return MediaLoadOptions.Builder()
            .apply {
                setAutoplay(autoPlay)
                if (currentPosition != -1L) {
                    setPlayPosition(currentPosition)
                }

                mediaInfo.mediaTracks?.takeIf { it.isNotEmpty() }?.let { tracks ->
                    setActiveTrackIds(longArrayOf(tracks[0].id))
                }
            }
    }

    /**
     * Once the receiver accepts the new active tracks, the same ids are also sent as a
     * track-selection event on the app namespace. A failure is only logged and sends no event.
     */
    override fun selectTracks(ids: LongArray) {
        castContext?.sessionManager?.currentCastSession?.let { session ->
            session.remoteMediaClient?.setActiveMediaTracks(ids)?.setResultCallback(object :
                ResultCallback<MediaChannelResult> {
                override fun onResult(result: MediaChannelResult) {
                    if (result.status.isSuccess) {
                        sendActiveTrackIds(ids)
                    }
                    Log.d(TAG, "setActiveMediaTracks isSuccess=${result.status.isSuccess}")
                }

            })
        }
    }

    private fun sendActiveTrackIds(ids: LongArray) {
        castContext?.sessionManager?.currentCastSession?.sendMessage(
            NORVATOR_MESSAGE_NAMESPACE,
            gson.toJson(ids.toTrackSelectionEvent())
        )?.setResultCallback(CustomMessageResultCallback)
    }

    private fun setupListeners() {
        Log.d(TAG, "setupListeners in tvApiChromecastcontroller")

        // On a session failure the status code is logged in readable form and releaseSession drops
        // the cached client, so the next cast looks up the session again.
        castDevicesRepository.onSessionFailed.observeForever { error ->
            Log.d(
                TAG,
                "Session failed: ${CastStatusCodes.getStatusCodeString(error)}"
            )
            releaseSession()
        }
    }

    private fun registerMessageCallbacks() {
        // Removing first clears the callback from an earlier cast, so the namespace has one
        // handler after repeated startCasting calls.
        sessionManager?.currentCastSession?.removeMessageReceivedCallbacks(
            NORVATOR_MESSAGE_NAMESPACE
        )
        sessionManager?.currentCastSession?.setMessageReceivedCallbacks(
            NORVATOR_MESSAGE_NAMESPACE
        ) { _, _, message ->
            handleCustomMessage(message)
        }
    }

    // Duration of a restart stream, derived from the program times and the live seekable range.
    private fun computeSeekableOffset(currentProgram: ShortAsset?): Long {
        // Only past (restart) programs have an offset; every other asset gives 0.
        if (currentProgram !is PastAsset) return 0L

        val liveSeekableRange = getLiveSeekableRange()

        return when {
            liveSeekableRange == null || !liveSeekableRange.isLiveDone -> {
                // While the range is unknown or still live, use the receiver value, else the time
                // elapsed since program start. startTime 1_000_000 with now 2_500_000 gives
                // 1_500_000.
                this@ChromecastCastView.currentPosition ?: (now - currentProgram.startTime)
            }

            // Once the live range is done, the full program length is used. For example, start
            // 1_000_000 and end 4_600_000 give 3_600_000.
            getLiveSeekableRange()?.isLiveDone == true -> {
                (currentProgram.endTime - currentProgram.startTime)
            }

            else -> 0L
        }
    }

    override fun getEventTimelineCue(asset: ShortAsset): EventTimelineCue? {
        return null
    }

    /**
     * Pushes each value the receiver currently reports and leaves flows untouched for values that
     * are absent. The disallow-fast-forward intervals and the ad-marker intervals both emit to
     * mutableAdsStreamIntervals, each from its own coroutine.
     */
    override fun publishReceiverState() {
        getStreamInfo()?.let { streamInfo ->
            scope.launch { mutableFfRestrictions.emit(streamInfo) }
            streamInfo.intervals?.takeIf { it.isNotEmpty() }?.let { intervals ->
                scope.launch {
                    mutableAdsStreamIntervals.emit(
                        DisallowFastForwardInterval.toStreamIntervals(
                            intervals
                        )
                    )
                }
            }
        }

        getMediaTracks()?.let {
            // The list is copied into an ArrayList because the track flow carries ArrayList
            // values.
            scope.launch { mutableMediaTrackData.emit(ArrayList(it)) }
        }

        getStreamIntervals()?.let {
            scope.launch { mutableAdsStreamIntervals.emit(ArrayList(it)) }
        }

        getCuePoints()?.let {
            scope.launch {
                mutableCuePointsDataEvent.emit(it)
            }
        }

        getAdCastData()?.let {
            scope.launch {
                mutableAdsCastDataEvent.emit(it)
            }
        }
    }

    /**
     * Both resets run in one coroutine, so the restrictions are cleared before the intervals.
     */
    private fun clearStreamState() {
        scope.launch {
            mutableFfRestrictions.emit(null)
            mutableAdsStreamIntervals.emit(emptyList())
        }
    }

    override fun getBufferPosition(): Long {
        return 0
    }

    /**
     * The result is also stored in lastDuration. It is -1 without a client, 0 for LIVE_TV, the
     * computed program span for restart streams, and the client's stream duration otherwise.
     */
    override val duration: Long
        get() {
        lastDuration = when {
            remoteMediaClient == null -> -1L
            this@ChromecastCastView.streamTypeOverride == StreamType.LIVE_TV -> 0L
            isLiveStream() -> computeSeekableOffset(cachedAsset?.asset)
            else -> remoteMediaClient!!.streamDuration
        }

        return lastDuration
    }

    override val progress: Long
        get() {
        // Keeps the previous value while there is no client or no receiver position, so the
        // progress shown does not jump to 0.
        lastProgress = if (remoteMediaClient == null) lastProgress else calculateProgress()
        return lastProgress
    }

    private fun calculateProgress(): Long = castContext?.streamPosition ?: lastProgress

    override fun getSeekPosition(position: Long): Long {
        return position
    }

    override fun getPositionAt(position: Long): Long {
        return position
    }

    override fun createPlayerView(mode: DisplayMode): PlayerData? = null

    override fun setViewMode(mode: DisplayMode, newPlayerSize: ArtSize) {}

    /**
     * Returns cachedAsset only if the receiver's asset id equals the cached asset's id or channel
     * id and the stream types agree. For example, a cached LIVE_TV channel "c1" while the receiver
     * reports "c1" as RESTART gives null.
     */
    override val currentAsset: CastAsset?
        get() {
        val assetId = this@ChromecastCastView.currentAssetId
        val streamType = this@ChromecastCastView.streamTypeOverride
        val castAsset = cachedAsset
        return if (assetId == castAsset?.asset?.id || assetId == castAsset?.channel?.id) {
            if (streamType == castAsset?.streamType) {
                return castAsset
            } else {
                null
            }
        } else {
            null
        }
    }

    override fun getStreamIntervals(): List<StreamInterval>? =
        castContext?.adBreakStreamIntervals

    override fun getAdCastData(): AdsCastData? = castContext?.adBreak

    override fun getStreamInfo(): TrickplayRestrictions? = castContext?.trickplayRestrictions

    override fun getMediaTracks(): List<ShortMediaTrack>? = castContext?.playTracks

    override fun getCuePoints(): CastEventTimelineCue? = castContext?.eventTimeline

    override fun clearError() {}

    override fun showError(translatedLabel: String, errorOSD: OSDData) {}

    /**
     * Re-registers the repository's remote callback with the current session, which may be null,
     * before running the caller's resume action.
     */
    override fun runAfterResume(doAfterOnResumeController: () -> Unit) {
        val currentSession = castContext?.sessionManager?.currentCastSession
        castDevicesRepository.registerRemoteCallback(currentSession)
        doAfterOnResumeController()
    }

    override fun stop() {}

    override fun stopCasting() {}

    override fun resume() {}

    override fun setStreamProgress(streamProgress: Long) {}

    override fun setEndTime(endTime: Long) {}

    override fun setPlayerType() {}

    /**
     * The cache is refreshed only when one of the two is missing, so while both are set the
     * earlier pair is kept. After releaseSession nulls the client, the next call looks up both
     * again.
     */
    fun isSessionUnavailable(): Boolean {
        if (remoteMediaClient == null || castSession == null) {
            castSession = castContext?.sessionManager?.currentCastSession
            remoteMediaClient = castSession?.remoteMediaClient
        }
        return castSession == null || remoteMediaClient == null
    }

    fun requestMediaStatus() {
        // Asks the receiver to send its media status again, using the session's current client
        // rather than the cached one.
        castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.requestStatus()
    }

    override fun getAssetParams(): MSQAssetParams? {
        return null
    }

    /**
     * When a live seekable range exists, the target is clamped into it. For example, with range
     * 10_000..70_000 a request for 90_000 seeks to 70_000. Without a range the raw value is used,
     * and without a cached client nothing seeks.
     */
    override fun seekToMillis(timeMills: Long) {
        val seekPosition = getLiveSeekableRange()?.let { liveRange ->
            when {
                timeMills < liveRange.startTime -> liveRange.startTime
                timeMills > liveRange.endTime -> liveRange.endTime
                else -> timeMills
            }
        } ?: timeMills

        remoteMediaClient?.seek(
            MediaSeekOptions.Builder()
                .setPosition(seekPosition)
                .build()
        )
    }

    override fun getLiveSeekableRange(): MediaLiveSeekableRange? = castContext?.liveSeekableRange

    /**
     * castSession is kept, but the null client makes isSessionUnavailable look up both again.
     * Emitting null clears the player asset data for collectors.
     */
    override fun releaseSession() {
        remoteMediaClient = null
        scope.launch { mutablePlayerAssetData.emit(null) }
    }

    /**
     * Only receiver-reported RESTART streams count as live here, and LIVE_TV does not.
     */
    override fun isLiveStream(): Boolean = castContext?.streamType == StreamType.RESTART

    override fun togglePause(force: Boolean, doOnRestart: () -> Unit) {
        remoteMediaClient?.let { client ->
            when {
                // While LIVE_TV is playing, the caller's restart action runs instead of a pause.
                this@ChromecastCastView.streamTypeOverride == StreamType.LIVE_TV && client.isPlaying -> doOnRestart()
                client.isPlaying -> client.pause()
                else -> client.play()
            }
        }
    }

    override val isPlaying: Boolean
        get() =
        castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.isPlaying == true

    private val CastContext.playlist: String?
        get() = this.readPlaylist()

    private val CastContext.liveSeekableRange: MediaLiveSeekableRange?
        get() = this.liveSeekableRange()

    private val CastContext.liveSeekableRangeEndTime: Long?
        get() = this.liveSeekableRangeEnd()

    private val CastContext.eventTimeline: CastEventTimelineCue?
        get() = this.readEventTimelineCue()

    private val CastContext.adBreak: AdsCastData?
        get() = this.readAdBreak()

    private val CastContext.adBreakStreamIntervals: List<StreamInterval>?
        get() = this.readAdMarkers()

    private val CastContext.trickplayRestrictions: TrickplayRestrictions?
        get() = this.readRestrictions()

    private val CastContext.streamType: StreamType?
        get() = this.readStreamType()

    private val CastContext.playTracks: List<ShortMediaTrack>?
        get() = this.readTrackInfo()

    private val CastContext.streamDuration: Long?
        get() = this.readStreamDuration()

    /**
     * Uses the exact receiver position when it is present and otherwise an approximate one.
     */
    private val CastContext.streamPosition: Long?
        get() = this.readStreamPosition() ?: this.approximateStreamPosition()

    companion object {
        private const val TAG = "ChromecastCastView"
        private const val NORVATOR_MESSAGE_NAMESPACE = "urn:x-cast:tv.example.cast.app"
        private const val MESSAGE_KEY = "Message"
        private const val ERROR_KEY = "error"
        private const val DEFAULT_FEATURE_LEVEL = 4
        // Must match the literal prefix of the regex in getFeatureLevel, or namespaces found here
        // will not parse and the default is used.
        private const val FEATURE_LEVEL_PREFIX = "urn:x-cast:tv.example.cast.featurelevel."
        private const val AD_SKIPPED = "AD_SKIPPED"
        // Type value that handleCustomMessage routes to cue point parsing.
        private const val CUE_POINTS_TYPE = "skipIntroSummary"
        private const val MARKER_TYPE = "marker"
        private const val TRACKS_TYPE = "currentTracks"
        // Envelope key whose value selects the handler in handleCustomMessage.
        private const val CUSTOM_MESSAGE_TYPE = "type"
        // Envelope key holding the handler's data as a string.
        private const val CUSTOM_MESSAGE_DATA = "data"
    }
}
