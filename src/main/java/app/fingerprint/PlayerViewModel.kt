/*
 * Backs the player screen: it fetches media URLs, adds a heartbeat token to DRM license URLs, and
 * publishes the loaded media with a computed start position through the injected
 * _mediaUrlStateFlow. The usual path is fetchMediaUrlTimeData, then loadMediaUrl, which clears any
 * fingerprint overlay, adds the token and builds the AssetMediaUrl in updateMediaUrlState. That
 * media state is read back by live detection, the fingerprint externalId lookup, the continueFrom
 * request parameter and the modal-error rules. Failures become OSDData on the replaying
 * notification flow, and fingerprint results collected from init turn into timed overlay emissions
 * or a forced-logout event. The remaining methods are thin suspend wrappers over provision,
 * entitlement, roaming, favourite, bookmark and asset lookups, plus binge-watch or suggestion
 * loading and logout.
 */
package app.fingerprint

import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.firstOrNull
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.navbar.MutableBooleanFlowDelegate
import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.fingerprint.FingerprintOverLayType
import app.norvator.tv.norvator.model.fingerprint.FingerprintOverlayModel
import app.norvator.tv.norvator.model.fingerprint.FingerprintResult
import app.norvator.tv.norvator.model.oro_geo_check.RoamingCheckResult
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.player.response.MediaUrlTimeData
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.UpsellParamsData
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.norvator.tv.norvator.model.tvapi.isPvrOrEpgSeries
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MSQAssetParams
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfo
import app.norvator.tv.norvator.model.tvapi.response.SeriesInfo
import app.norvator.tv.norvator.model.tvapi.response.isMissingOffersError
import app.norvator.tv.norvator.model.tvapi.timeInMillis
import app.bookmark.BookmarkAction
import app.bookmark.BookmarkManager
import app.cast2.CastState
import app.cast2.CastViewRepository
import app.config2.FeatureConfig
import app.cache.AssetDataLoader
import app.cache.CurrentAssetInfoFlowDelegate
import app.cache.DelegatingBooleanFlow
import app.ui.common.StatsAdapter
import app.deeplink.getCurrentPageId
import app.devices.repository.DeviceRepository
import app.devices.repository.TvApiService
import app.channel.bouquet.EntitlementsRepository
import extensions.findOwnerName
import app.extensions.isNotNullAndNotEmpty
import app.extensions.hasRegisterAuthentication
import app.extensions.hasSignupAuthentication
import extensions.isProvisioned
import extensions.isValidProvision
import favourites.FavouritesCache
import app.fingerprint2.FingerprintChecker
import app.heartbeat.HeartbeatController
import app.di.factories.AssetLabelDecorator
import app.network.NetworkConnectivityMonitor
import app.vallenor.ParentalControlChecker
import app.player.api.PlayerRepository
import app.consent.ConsentManager
import app.session.LogoutHandler
import app.config.AppPreferences
import app.norvator.tv.norvator.ExApplication
import app.config.seriesAssetId
import app.di2.PermissionChecker
import app.di2.toDisplayError
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.cache.AppServiceLocator
import kotlinx.coroutines.flow.FlowCollector

/**
 * _mediaUrlStateFlow comes in from outside, so the media state written here is visible to anything
 * else holding that flow. castDevicesRepository, _appStateEvent and isProcessResumed are plain
 * parameters, used only by the property initializers below.
 */
class PlayerViewModel(
    private val playerTransaction: PlayerRepository,
    private val connectivityManager: ConnectivityManager,
    private val bookmarkManager: BookmarkManager,
    private val assetDataCollector: AssetDataLoader,
    private val norvaRenChecker: ParentalControlChecker,
    private val devicesListTransaction: DeviceRepository,
    private val transaction: TvApiService,
    private val logOutUseCase: LogoutHandler,
    private val fingerprintController: FingerprintChecker,
    private val flavorConstants: FeatureConfig,
    private val favouritesManager: FavouritesCache,
    private val permissionManager: PermissionChecker,
    private val _mediaUrlStateFlow: MutableStateFlow<AssetMediaUrl?>,
    private val mediaParametersFactory: MediaParametersFactory,
    private val assetLabelsMapper: AssetLabelDecorator,
    private val heartbeatTokenUseCase: HeartbeatController,
    private val debugViewAdapter: StatsAdapter,
    private val networkReceiver: NetworkConnectivityMonitor,
    private val provisionRepository: ConsentManager,
    private val pipCloseEvent: CurrentAssetInfoFlowDelegate,
    private val entitlementsController: EntitlementsRepository,
    private val preferredLocale: StateFlow<Locale?>,
    castDevicesRepository: CastViewRepository,
    _appStateEvent: MutableBooleanFlowDelegate,
    isProcessResumed: DelegatingBooleanFlow,
    private val sharedPrefs: AppPreferences
) : ViewModel() {

    /* observables */
    val castState: LiveData<CastState> = castDevicesRepository.castState
    /**
     * Read-only view of the injected state flow; within this class only updateMediaUrlState
     * assigns it.
     */
    val mediaUrlStateFlow: Flow<AssetMediaUrl?> = _mediaUrlStateFlow
    val appStateEvent: Flow<Boolean> = _appStateEvent

    /**
     * Holds the binge-watch info and the series info as one pair so that they change together;
     * (null, null) means nothing is loaded.
     */
    private val _bingeWatchingStateFlow =
        MutableStateFlow<Pair<BingeWatchInfo?, SeriesInfo?>>(null to null)
    val bingeWatchingStateFlow: Flow<Pair<BingeWatchInfo?, SeriesInfo?>> = _bingeWatchingStateFlow

    /**
     * Set only when loadContinuousPlayback finds no binge-watch info. It is null until then and
     * again after resetState.
     */
    private val _suggestionStateFlow: MutableStateFlow<NextAssetsModel?> = MutableStateFlow(null)
    val suggestionStateFlow: Flow<NextAssetsModel?> = _suggestionStateFlow

    /**
     * replay = 1 keeps the last notification for a collector that subscribes later, such as a
     * recreated view.
     */
    private val _notificationStateFlow: MutableSharedFlow<OSDData> =
        MutableSharedFlow(replay = 1)
    val notificationStateFlow: Flow<OSDData> = _notificationStateFlow

    /**
     * This flow and the next two have no replay, so an event emitted while nothing collects is
     * lost.
     */
    private val _showForceLogoutNotificationSharedFlow = MutableSharedFlow<Unit>()
    val showForceLogoutNotificationSharedFlow: Flow<Unit> = _showForceLogoutNotificationSharedFlow

    private val _onLogoutSuccessSharedFlow = MutableSharedFlow<Unit>()
    val onLogoutSuccessSharedFlow: Flow<Unit> = _onLogoutSuccessSharedFlow

    /**
     * Carries only MOBILE connection changes, which networkCallback forwards.
     */
    private val _onMobileDataFlow = MutableSharedFlow<ConnectionType>()
    val onMobileDataFlow: Flow<ConnectionType> = _onMobileDataFlow

    /**
     * replay = 1, so a view that starts collecting mid-display still gets the current overlay, or
     * null once it has been cleared.
     */
    private val _fingerprintOverlayModel =
        MutableSharedFlow<FingerprintOverlayModel?>(replay = 1)
    val fingerprintOverlayModel: Flow<FingerprintOverlayModel?> = _fingerprintOverlayModel

    /**
     * Fires on each resume (a true value), but only while a live stream or a channel is the loaded
     * asset; a resume during other playback emits nothing. cancellable() makes the flow check for
     * cancellation on every emission.
     */
    val seekLiveStreamEvent: Flow<Unit> = isProcessResumed
        .filter { it }
        .mapNotNull { if (isLiveOrChannelPlaying()) Unit else null }
        .cancellable()

    /** Emits true each time the process resumes, so the controls are shown again. */
    private val showControlsFlow: Flow<Boolean> = BooleanFlowMapper(isProcessResumed)

    fun showControlsEvents(): Flow<Boolean> = showControlsFlow

    /**
     * The same object is passed to addCallback and to removeCallback, so unregistering removes
     * exactly the callback that was added.
     */
    private val networkCallback: NetworkConnectivityMonitor.ConnectionListener =
        object : NetworkConnectivityMonitor.ConnectionListener {
            override fun onConnectionTypeChanged(connectionType: ConnectionType) {
                // Emitting is a suspend call, so it runs in a coroutine launched from the
                // callback. Only MOBILE is forwarded; every other type is ignored.
                viewModelScope.launch {
                    if (connectionType == ConnectionType.MOBILE) {
                        _onMobileDataFlow.emit(connectionType)
                    }
                }
            }

            // Gaining or losing connectivity is ignored here; only the connection type is
            // forwarded.
            override fun onConnectivityChanged(isConnected: Boolean) {}
        }

    /**
     * Collects fingerprint results for as long as viewModelScope lives, that is, until the
     * ViewModel is cleared.
     */
    init {
        fingerprintController.result
            .onEach { handleFingerprintResult(it) }
            .launchIn(viewModelScope)
    }

    private fun handleFingerprintResult(fingerprintResult: FingerprintResult) {
        // Results that arrive while no media with an externalId is loaded are dropped. The
        // externalId picks the overlay meant for the playing channel.
        val externalId = currentExternalId() ?: return
        // Each result gets its own coroutine, so the delay inside showFingerprintOverlay does not
        // hold up collection of the next result.
        viewModelScope.launch {
            FingerprintResultHandler(fingerprintResult, this@PlayerViewModel, externalId).handle()
        }
    }

    /**
     * Returns false when no media is loaded, and true for a live-stream asset or any ShortChannel.
     */
    private fun isLiveOrChannelPlaying(): Boolean =
        _mediaUrlStateFlow.value?.asset?.let { it.isLiveStream() || it is ShortChannel }
            ?: false

    /**
     * Any connection type other than UNKNOWN counts as available. The type is read fresh on each
     * call rather than taken from listener events.
     */
    fun isNetworkAvailable(): Boolean =
        NetworkConnectivityMonitor.getConnectionType(connectivityManager) != ConnectionType.UNKNOWN

    fun isWifiConnected(): Boolean =
        NetworkConnectivityMonitor.getConnectionType(connectivityManager) == ConnectionType.WIFI

    /**
     * Must be paired with unregisterNetworkListener; _onMobileDataFlow gets events only while the
     * callback is registered.
     */
    fun registerNetworkListener() {
        networkReceiver.addCallback(networkCallback)
    }

    fun unregisterNetworkListener() {
        networkReceiver.removeCallback(networkCallback)
    }

    /**
     * A blank or missing externalId leaves the timer untouched, so this only toggles it for media
     * that has one. startFingerprintScan toggles with no such check.
     */
    fun startFingerprintIfMediaPresent() {
        val externalId = currentExternalId()
        if (externalId != null && externalId.isNotBlank()) {
            fingerprintController.toggleTimer()
        }
    }

    fun stopFingerprintScan() = fingerprintController.stopTimer()

    fun startFingerprintScan() = fingerprintController.toggleTimer()

    fun hasPermissions(context: Context): Boolean =
        permissionManager.isGranted(context.getCurrentPageId())

    fun hasDefaultPermissions(): Boolean =
        permissionManager.shouldShowRationale()

    /**
     * Runs in viewModelScope. On success the callback gets the URL after addHeartbeatToken; on
     * failure the error becomes a notification and the callback is never called.
     * isFreshActivityStart is passed on as shouldClosePlayer.
     */
    fun requestMediaUrl(
        asset: ShortAsset,
        isFreshActivityStart: Boolean,
        callback: (MediaUrl) -> Unit
    ) {
        viewModelScope.launch {
            val result = fetchMediaUrl(asset)
            if (result !is SuccessResult) {
                handleMediaUrlError(result, asset, isFreshActivityStart)
            } else {
                callback(addHeartbeatToken(result.data))
            }
        }
    }

    private fun handleMediaUrlError(
        response: Result<MediaUrl>,
        asset: ShortAsset,
        shouldClosePlayer: Boolean
    ) {
        // Only ErrorResult and NorvatorErrorResult produce output; any other Result, including a
        // success, is ignored.
        when (response) {
            is ErrorResult -> {
                // A thrown exception always maps to a FATAL API notification carrying the stack
                // trace, and the same trace goes to the debug view.
                postNotification(
                    OSDData(
                        label = "unexpected error occurred",
                        errorLevel = ErrorLevel.FATAL,
                        context = PlayerStatsContext.API,
                        trace = response.throwable.stackTraceToString()
                    )
                )
                debugViewAdapter.httpError = response.throwable.stackTraceToString()
            }

            is NorvatorErrorResult -> {
                val displayMessage = response.error.toDisplayError(sharedPrefs.tvapiDebugMode).translationKey
                val upsell = response.error.solution?.upsell
                // The player is asked to close for an upsell only on a fresh activity start whose
                // error actually carries an upsell.
                val upsellParamsData = UpsellParamsData(upsell, shouldClosePlayer && upsell != null)
                // A modal needs both of these: the modal setting is on or no live stream or
                // channel is playing, and the error is not a missing-offers error or no media is
                // loaded yet. Example: a live channel playing with the setting off gives false,
                // whatever the error is.
                val eligibleForModalError =
                    (ExApplication.appSettings.isPlayerErrorModalEnabled() || !isLiveOrChannelPlaying()) &&
                        (!response.isMissingOffersError() || _mediaUrlStateFlow.value == null)

                postNotification(
                    OSDData(
                        label = displayMessage,
                        ownerName = if (upsell != null) asset.findOwnerName() else null,
                        isModalErrorEligible = eligibleForModalError,
                        errorCode = response.error.userCode,
                        errorLevel = response.error.errorLevel,
                        solutionProductsNotEmpty = response.error.solution?.products.isNotNullAndNotEmpty(),
                        labelParams = response.error.labelParams,
                        apiMessage = response.error.message,
                        context = PlayerStatsContext.API,
                        additionalParams = MSQAssetParams(asset.id, asset.title),
                        upsellParamsData = upsellParamsData,
                        isBlackout = response.error.solution?.blackout != null
                    )
                )
                debugViewAdapter.httpError = response.error.message
            }

            else -> {}
        }
    }

    /**
     * Shows the overlay for model.duration milliseconds, then clears it by emitting null. The
     * caller stays suspended for that whole time.
     */
    suspend fun showFingerprintOverlay(model: FingerprintOverlayModel) {
        _fingerprintOverlayModel.emit(model)
        delay(model.duration)
        _fingerprintOverlayModel.emit(null)
    }

    fun emitCurrentAssetInfo(currentAssetInfo: CurrentAssetInfo?) {
        viewModelScope.launch {
            // A null info is dropped without emitting.
            currentAssetInfo?.let { pipCloseEvent.emit(it) }
        }
    }

    /**
     * Waits for the first entitlements value; a flow that completes without a value, or a null
     * value, counts as not entitled.
     */
    suspend fun isEntitledToPlay(asset: ShortAsset): Boolean =
        entitlementsController.entitlementsFlow.firstOrNull()?.isEntitledToPlay(asset) ?: false

    /**
     * Prefers the session provision and fetches one only when that is null.
     */
    suspend fun getProvision(): Provision? =
        provisionRepository.getSessionProvision() ?: provisionRepository.fetchProvision()

    suspend fun hasProvision(): Boolean =
        provisionRepository.getProvision().isProvisioned()

    suspend fun hasValidProvision(): Boolean =
        provisionRepository.getProvision().isValidProvision()

    suspend fun isProvisionReady(): Boolean =
        provisionRepository.isProvisionReady()

    fun isFlavorEnabled(): Boolean =
        flavorConstants.inAppPurchase

    /** Whether the sign-up dialog offers sign-up for the content box: the provision has Register or SimpleSignup. */
    suspend fun checkProvisionStatus(): Boolean =
        provisionRepository.isProvisionActive()

    /**
     * Both of these go through getProvision, so they may trigger a fetch when no session provision
     * exists.
     */
    suspend fun shouldRegister(): Boolean =
        getProvision().hasRegisterAuthentication()

    suspend fun canSubscribe(): Boolean =
        getProvision().hasSignupAuthentication()

    /**
     * Offers with the two ids filtered out below do not count, and the asset passes only when no
     * other offer id is attached to it. Example: ["23"] or an empty list passes, while ["23", "5"]
     * fails.
     */
    private suspend fun areEntitlementsSatisfied(asset: ShortAsset): Boolean {
        val offerIds = entitlementsController.getOfferIdsForAsset(asset)
        val filteredOffers = offerIds.filterNot { it == "23" || it == "28" }
        return filteredOffers.isEmpty()
    }

    suspend fun loadMediaUrl(
        asset: ShortAsset,
        mediaUrlTimeData: MediaUrlTimeData,
        isRestart: Boolean = false,
        startingPosition: Long? = null,
        isPaused: Boolean = false,
        startingPoint: PlayerStartingPoint,
        isExpertMode: Boolean
    ) {
        // Cleared first, so an overlay from the previous media is not left over the new one.
        clearFingerprintOverlay()
        var internalInitialPosition = startingPosition
        // Fake trailers ignore the requested position and start at their own startingPosition.
        if (asset is ShortTrailer && asset.isFakeTrailerAsset) {
            internalInitialPosition = asset.startingPosition
        }
        // The token is added here, so callers pass the raw mediaUrl from MediaUrlTimeData.
        val url = addHeartbeatToken(mediaUrlTimeData.mediaUrl)
        updateMediaUrlState(
            asset,
            isRestart,
            internalInitialPosition,
            isPaused,
            url,
            mediaUrlTimeData.mediaUrlRequestTime,
            startingPoint,
            mediaUrlTimeData.mediaUrlRequestTimestamp,
            isExpertMode
        )
    }

    private suspend fun clearFingerprintOverlay() {
        _fingerprintOverlayModel.emit(null)
    }

    suspend fun fetchMediaUrl(asset: ShortAsset): Result<MediaUrl> {
        // Fake trailers are requested through the TvApiService with default parameters. Everything
        // else goes through the player repository with the continueFrom of the currently loaded
        // media, which is null when nothing is loaded.
        return if (asset is ShortTrailer && asset.isFakeTrailerAsset) {
            transaction.getMediaUrl(
                asset.id,
                mediaParametersFactory.getMediaParametersRequest()
            )
        } else {
            playerTransaction.getMediaUrl(
                asset.id,
                mediaParametersFactory.getMediaParametersRequest(
                    _mediaUrlStateFlow.value?.mediaUrl?.continueFrom
                )
            )
        }
    }

    suspend fun isBookmarkAlreadyAdded(asset: ShortAsset, pageId: String?): Boolean {
        // A null pageId is sent as an empty string.
        val response = bookmarkManager.getBookmarkStatus(asset, pageId.orEmpty())
        return response.bookmarkAction == BookmarkAction.IS_ALREADY_ADDED
    }

    /**
     * The two branches below exclude each other: suggestions are fetched only when
     * getBingeWatchInfo yields no data, and a failed suggestion fetch leaves the previous
     * suggestions in place. The passed SeriesInfo is changed in place: its posters become the
     * series asset's images for a PVR/EPG series, or null otherwise. A missing series id or a
     * failed asset lookup leaves the posters as they were.
     */
    suspend fun loadContinuousPlayback(
        assetId: String,
        seriesInfo: SeriesInfo?,
        playlistParam: String?
    ) {
        /* if continuous playback is available, store it together with the series info */
        playerTransaction.getBingeWatchInfo(assetId, playlistParam.orEmpty()).getData()?.let { bingeWatchInfo ->
            seriesInfo?.let { info ->
                bingeWatchInfo.shortAsset.seriesAssetId()
                    ?.let { playerTransaction.getAsset(it).getData() }
                    ?.let { info.seriesPosters = if (it.isPvrOrEpgSeries()) it.images else null }
            }
            // The pair is published even when seriesInfo is null.
            _bingeWatchingStateFlow.value = bingeWatchInfo to seriesInfo
        } ?: run {
            /* otherwise load suggestions */
            playerTransaction.getNextAssets(assetId).getData()?.let { nextAssetsModel ->
                _suggestionStateFlow.value = nextAssetsModel
            }
        }
    }

    /**
     * tryEmit on a MutableStateFlow always succeeds, so both values are reset at once.
     * getBingeWatchInfo and getSuggestions then return null.
     */
    fun resetState() {
        _bingeWatchingStateFlow.tryEmit(null to null)
        _suggestionStateFlow.tryEmit(null)
    }

    suspend fun getAssetWithLabels(asset: ShortAsset): ShortAsset {
        return assetLabelsMapper.decorateAsset(asset)
    }

    suspend fun getAssetData(shortAsset: ShortAsset, playlist: String?): AssetData =
        assetDataCollector.loadAssetData(shortAsset, playlist)

    suspend fun refreshChannel(channel: ShortChannel): ShortChannel? =
        assetDataCollector.withCurrentProgram(channel)

    suspend fun getChannel(channelId: String): ShortChannel? =
        playerTransaction.getAsset(channelId).getData() as? ShortChannel

    suspend fun checkNorvaRen(asset: ShortAsset): Boolean =
        norvaRenChecker.isAssetBlocked(asset)

    suspend fun createPlayerIntent(
        shortAsset: ShortAsset,
        playlist: String?,
        startingPoint: PlayerStartingPoint?,
        orientation: Int? = null,
        isRestart: Boolean = false,
        addBookmark: Boolean = false,
        isFreshActivityStart: Boolean = false,
    ): Intent {
        // Asset data is loaded on every call; the intent carries both the chosen CurrentAssetInfo
        // and the full AssetData.
        val assetData = assetDataCollector.loadAssetData(shortAsset, playlist)
        val currentAssetInfo = buildCurrentAssetInfo(shortAsset, assetData, playlist, isFreshActivityStart)

        return Intent().apply {
            orientation?.let { putExtra("orientation", it) }
            putExtra("starting_point", startingPoint)
            putExtra("shortAsset", currentAssetInfo)
            putExtra("current_asset_data", assetData)
            // The episode extra is added only when the selected asset is not the program or
            // episode itself, for example when a series was chosen for one of its episodes.
            if (currentAssetInfo.asset.id != assetData.programOrEpisode.id) {
                putExtra("episode", assetData.programOrEpisode)
            }
            putExtra("is_restart", isRestart)
            putExtra("add_bookmark", addBookmark)
        }
    }

    private fun buildCurrentAssetInfo(
        initialAsset: ShortAsset,
        assetData: AssetData,
        playlist: String?,
        isFreshActivityStart: Boolean
    ): CurrentAssetInfo {
        val series = assetData.series
        // A live program prefers its channel, then the series, then the initial asset; non-live
        // content prefers the series. Example: a live episode with both a channel and a series
        // picks the channel.
        val selected = when {
            assetData.programOrEpisode.isLiveStream() ->
                assetData.channel ?: series ?: initialAsset

            series != null ->
                series

            else ->
                initialAsset
        }
        return CurrentAssetInfo(selected, true, playlist, isFreshActivityStart)
    }

    suspend fun fetchMediaUrlTimeData(asset: ShortAsset, isFreshActivityStart: Boolean = false): MediaUrlTimeData? {
        // Example: a request that starts at now = 1000 and returns at 1250 yields a request time
        // of 250 and a timestamp of 1000, both in the units of now.
        val mediaUrlRequestTimestamp = now
        val result = fetchMediaUrl(asset)
        if (result is SuccessResult) {
            return MediaUrlTimeData(
                result.data,
                now - mediaUrlRequestTimestamp,
                mediaUrlRequestTimestamp
            )
        }
        // On failure the error is reported and null is returned, so callers must handle a missing
        // result.
        handleMediaUrlError(result, asset, isFreshActivityStart)
        return null
    }

    /**
     * A null id and a failed favourites fetch both yield false.
     */
    suspend fun isFavourite(id: String?): Boolean =
        getFavouriteIds().contains(id)

    private suspend fun getFavouriteIds(): List<String> =
        favouritesManager.fetchFavourites().getData() ?: emptyList()

    fun getBingeWatchInfo(): BingeWatchInfo? =
        _bingeWatchingStateFlow.value.first

    fun getSuggestions(): NextAssetsModel? =
        _suggestionStateFlow.value

    /**
     * When the roaming check is disabled, no request is made and false is returned. A failed
     * check, or any result other than NO_SEE and SEE, also gives false; SEE depends on
     * areEntitlementsSatisfied.
     */
    suspend fun checkRoamingAllowed(asset: ShortAsset): Boolean {
        if (!flavorConstants.isRoamingCheckEnabled) {
            return false
        }
        return when (playerTransaction.checkRoaming().getData()) {
            RoamingCheckResult.NO_SEE -> true
            RoamingCheckResult.SEE -> areEntitlementsSatisfied(asset)
            else -> false
        }
    }

    /**
     * The emit runs in a launched coroutine, so callers that cannot suspend can still post.
     */
    private fun postNotification(data: OSDData) {
        viewModelScope.launch {
            _notificationStateFlow.emit(data)
        }
    }

    /**
     * Passed to fetchHeartbeatToken as its notification callback; it emits to the same flow as
     * postNotification.
     */
    private fun showNotification(data: OSDData) {
        viewModelScope.launch {
            _notificationStateFlow.emit(data)
        }
    }

    /**
     * A channel with a cue point starts at the cue point's overlap and ignores initialPosition.
     * Otherwise the requested position is moved back by the past-asset offset and the restart
     * margin, and a null initialPosition stays null.
     */
    private fun calculateInitialPosition(
        asset: ShortAsset,
        isRestart: Boolean,
        mediaUrl: MediaUrl,
        initialPosition: Long?
    ): Long? {
        if (asset.type == AssetType.CHANNEL) {
            mediaUrl.cuePoint?.let { return it.getOverlap() }
        }

        val offset = calculatePastAssetOffset(asset, isRestart, mediaUrl)

        // Example: restarting a past asset at 600000 ms, where its scheduled start is 20000 ms
        // before the stream's actual start, gives 600000 - 20000 - 30000 = 550000.
        return initialPosition?.run {
            this - (offset ?: 0) - restartOffsetMillis(isRestart)
        }
    }

    private fun calculatePastAssetOffset(
        asset: ShortAsset,
        isRestart: Boolean,
        mediaUrl: MediaUrl
    ) = if (isRestart && asset is PastAsset) {
        // A difference is returned only when the asset's start time is earlier than the stream's
        // actual start. An equal or later start, or a missing stream start, gives null.
        mediaUrl.start?.timeInMillis()?.let { actualStart ->
            asset.startTime.takeIf { it < actualStart }?.let { actualStart - it }
        }
    } else null

    private fun restartOffsetMillis(isRestart: Boolean): Long {
        return if (isRestart) {
            // A restart steps back 30 seconds, which is 30000 ms.
            TimeUnit.SECONDS.toMillis(30)
        } else {
            0
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    suspend fun addHeartbeatToken(mediaUrl: MediaUrl): MediaUrl {
        // The URL comes back unchanged when there is no heartbeat, no DRM license URL, or no token
        // could be fetched.
        val heartbeat = mediaUrl.heartbeat ?: return mediaUrl
        if (mediaUrl.drm?.licenseUrl == null) return mediaUrl

        val heartbeatToken = heartbeatTokenUseCase.fetchHeartbeatToken(
            heartbeat.heartbeatUrl,
            heartbeat.heartbeatToken,
            ::showNotification
        ) ?: return mediaUrl

        // The token is appended to the existing license URL as a heartbeattoken query parameter
        // and the URL's other parameters are kept. Only the drm part of the copy changes.
        val uri = Uri.parse(mediaUrl.drm?.licenseUrl)
            .buildUpon()
            .appendQueryParameter("heartbeattoken", heartbeatToken)
            .build()

        return mediaUrl.copy(
            drm = mediaUrl.drm?.copy(licenseUrl = uri.toString())
        )
    }

    private fun updateMediaUrlState(
        asset: ShortAsset,
        isRestart: Boolean,
        initialPosition: Long?,
        isPaused: Boolean,
        _mediaUrl: MediaUrl,
        mediaUrlRequestTime: Long,
        startingPoint: PlayerStartingPoint,
        mediaUrlRequestTimestamp: Long,
        isExpertMode: Boolean,
    ) {
        // The start position is computed here from the asset, the restart flag and the returned
        // media URL.
        val updatedState = AssetMediaUrl(
            _mediaUrl,
            asset,
            isRestart,
            calculateInitialPosition(asset, isRestart, _mediaUrl, initialPosition),
            isPaused,
            mediaUrlRequestTime,
            startingPoint,
            mediaUrlRequestTimestamp,
            isExpertMode,
        )
        // Replacing the value publishes the new media state to mediaUrlStateFlow collectors and to
        // every method here that reads the current media.
        _mediaUrlStateFlow.value = updatedState
    }

    fun trackAssetEvent(
        eventAsset: ShortAsset?,
        mainAsset: ShortAsset?,
        fallbackAsset: ShortAsset?,
        prevPage: String?
    ) {
        // The bookmark lookup is a suspend call, so tracking runs asynchronously in
        // viewModelScope.
        viewModelScope.launch {
            BookmarkCheckLambda(eventAsset, mainAsset, fallbackAsset, prevPage, this@PlayerViewModel).check()
        }
    }

    fun logout() {
        viewModelScope.launch {
            // The current device is removed first when its id can be fetched; if that lookup
            // fails, removal is skipped but the local logout still runs.
            devicesListTransaction.getCurrentDeviceId().getData()?.let { currentDeviceId ->
                devicesListTransaction.removeDeviceById(currentDeviceId)
            }

            sharedPrefs.logout()
            logOutUseCase.logout()
            // Emitted last, after both local logout steps finish.
            _onLogoutSuccessSharedFlow.emit(Unit)
        }
    }

    fun getPreferredLocale(): StateFlow<Locale?> {
        return preferredLocale
    }

    /**
     * Null when no media is loaded or the URL has no externalId.
     */
    private fun currentExternalId() = _mediaUrlStateFlow.value?.mediaUrl?.externalId

    /**
     * Forwards only the true values from upstream, so false values never reach the collector.
     */
    class BooleanFlowMapper(private val upstream: Flow<Boolean>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            upstream.collect(BooleanFilterCollector(collector))
        }

        class BooleanFilterCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                if (value) {
                    downstream.emit(value)
                }
            }
        }
    }

    class ChannelFlowMapper(private val upstream: Flow<Boolean>, private val viewModel: PlayerViewModel) : Flow<Unit?> {
        override suspend fun collect(collector: FlowCollector<Unit?>) {
            upstream.collect(ChannelFilterCollector(collector, viewModel))
        }

        class ChannelFilterCollector(private val downstream: FlowCollector<Unit?>, private val viewModel: PlayerViewModel) : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                val unit = if (viewModel._mediaUrlStateFlow.value?.asset?.type == AssetType.CHANNEL) Unit else null
                downstream.emit(unit)
            }
        }
    }

    class HeartbeatErrorReference(private val viewModel: PlayerViewModel) : Function1<OSDData, Unit> {
        override fun invoke(p1: OSDData) {
            viewModel.showNotification(p1)
        }
    }

    /**
     * Handles one FingerprintResult for a given externalId key; handle() stays suspended for the
     * overlay's full duration whenever an overlay is shown.
     */
    class FingerprintResultHandler(private val result: FingerprintResult, private val viewModel: PlayerViewModel, private val key: String) {
        suspend fun handle() {
            when (result) {
                is FingerprintResult.None -> Unit
                is FingerprintResult.ShowOverlay -> {
                    // If there is no overlay for this key, nothing is shown.
                    viewModel.showFingerprintOverlay(result.getOverlay(key) ?: return)
                }
                is FingerprintResult.ShowDefaultOverlay -> {
                    viewModel.showFingerprintOverlay(result.overlay)
                }
                is FingerprintResult.LogOutUser -> {
                    // Only signals the event; no state is cleared here.
                    viewModel._showForceLogoutNotificationSharedFlow.emit(Unit)
                }
            }
        }
    }

    class BookmarkCheckLambda(private val first: ShortAsset?, private val second: ShortAsset?, private val third: ShortAsset?, private val source: String?, private val viewModel: PlayerViewModel) {
        suspend fun check() {
            val tracker = AppServiceLocator.flavorConstants
            val bookmarks = viewModel.bookmarkManager.getBookmarks()
            // found is true when any bookmark id equals the id of the second or the third asset.
            // The first asset and the source are only passed through to the event.
            val found = bookmarks.any { (second?.id == it.id) || (third?.id == it.id) }
            tracker.eventAssetClick("player_othermatchgoals_selected", first, second, third, source, found)
        }
    }

    class ConnectionTypeEmitter(private val viewModel: PlayerViewModel, private val type: ConnectionType) {
        suspend fun emitType() {
            viewModel._onMobileDataFlow.emit(type)
        }
    }
}
