package app.norvator.tv.norvator.tvapi.details

import android.app.Activity
import android.content.Context
import androidx.media3.exoplayer.source.MediaSource
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.response.getRefreshDrm
import app.playback.PlayerMediaFactory

import androidx.lifecycle.viewModelScope

import app.cache.DialogHelper
import app.cache.PermissionEvent
import app.config.hasNpvrAvailable
import app.config.seriesAssetId
import app.vellaro.pvrVariant
import app.deeplink.openNotificationSettings
import extensions.findPrimaryName
import app.navbar.SessionViewModel
import app.norvator.tv.norvator.model.tvapi.CreditData
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.ModalCastData
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.VodAsset

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.norvator.tv.norvator.tvapi.details.view.QualityPickerDialog
import download.helpers.createDownloadItem
import android.net.ConnectivityManager
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlayer
import accessibility.AccessibilityHelper
import app.bookmark.BookmarkManager
import app.cache.AppServiceLocator
import app.cache.AssetDataLoader
import app.cache.CurrentAssetInfoFlowDelegate
import app.cast2.CastState
import app.cast2.CastViewRepository
import app.cast3.StopMarkerFlowDelegate
import app.channel.bouquet.EntitlementsRepository
import app.channel.bouquet.RemindersCache
import app.channel.bouquet.StopMarkerRepository
import app.config.AppPreferences
import app.config.IntentEmitter
import app.config2.FeatureConfig
import app.consent.ConsentManager
import app.deal.PlaybackState
import app.deal.RentController
import app.devices.repository.TvApiService
import app.di.factories.AssetLabelDecorator
import app.di.factories.AssetLabelsProvider
import app.di.injectors.ButtonModelBuilder
import app.di.prefs.MemberSelector
import app.di2.PermissionChecker
import app.di2.Translator
import app.download7.DownloadCoordinator
import app.download7.DownloadLicenseManager
import app.download7.DownloadQuery
import app.download7.DownloadRemover
import app.download7.DownloadServiceController
import app.download7.DownloadStopController
import app.mapping.DetailsRowsRepository
import app.network.NetworkConnectivityMonitor
import app.norvator.tv.norvator.model.common.AppMessageEvent
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers
import app.norvator.tv.norvator.model.vod.RentModel
import app.player.bitrate.NorvatorBandwidthMeter
import app.playback2.SmartLibSession
import app.tracking.EventTracker
import app.tracking.ScreenEventTracker
import app.userdata.DownloadStateFlowDelegate
import app.userdata.MapFlowDelegate
import app.userdata.PairFlowDelegate
import app.vallenor.ParentalControlChecker
import app.vellaro.NpvrManager
import app.zenvoto.ZenvotoPushApi
import favourites.FavouritesCache
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import playerstats.PlayerStatsReporter
import tv.norvator.download_to_go.exoplayer.model.DownloadEventData
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload
import tv.norvator.download_to_go.exoplayer.model.OfflineDownloadStream

/**
 * The state of the details screen ([TvApiDetailsActivity]): the asset shown, its details rows
 * (episodes and related), the trailer, the downloads of the asset, favourite, reminder and stop
 * markers. Built by DetailsPresenterProvider with its dependencies in this order.
 */
class DetailsViewModel(
    removedMemberUseCase: MemberSelector,
    translator: Translator,
    permissionManager: PermissionChecker,
    sharedPrefs: AppPreferences,
    private val notificationManager: NotificationManagerCompat,
    private val rentManager: RentController,
    private val zenvotoHelper: ZenvotoPushApi,
    private val transaction: TvApiService,
    private val relatedCollection: String,
    private val episodeCollection: String,
    private val castDevicesRepository: CastViewRepository,
    private val bookmarkManager: BookmarkManager,
    private val remindersController: RemindersCache,
    private val markersController: StopMarkerRepository,
    private val episodeRowsManager: DetailsRowsRepository,
    private val relatedRowsManager: DetailsRowsRepository,
    reloadEvent: Flow<Unit>,
    private val assetDataCollector: AssetDataLoader,
    val player: ExoPlayer,
    private val connectivityManager: ConnectivityManager,
    private val bandwidthMeter: NorvatorBandwidthMeter,
    private val norvaRenChecker: ParentalControlChecker,
    private val dataMapper: AssetLabelDecorator,
    val downloadStreamUseCase: DownloadCoordinator,
    private val pauseDownloadUseCase: DownloadServiceController,
    private val removeDownloadUseCase: DownloadRemover,
    private val resumeDownloadUseCase: DownloadStopController,
    private val renewLicenseUseCase: DownloadLicenseManager,
    val fetchDownloadsUseCase: DownloadQuery,
    private val appLifecycleOwner: LifecycleOwner,
    private val mediaParametersFactory: MediaParametersFactory,
    private val downloadStateEvent: PairFlowDelegate,
    val downloadProgressEvent: MapFlowDelegate,
    downloadNotificationEvent: DownloadStateFlowDelegate,
    val flavorConstants: FeatureConfig,
    castStopMarkerEvent: StopMarkerFlowDelegate,
    private val deletableEvent: MutableSharedFlow<DeletableType>,
    private val playerStatsRepository: PlayerStatsReporter,
    private val npvrManager: NpvrManager,
    private val broadcastIntentMap: IntentEmitter,
    private val buttonModelManager: ButtonModelBuilder,
    private val networkReceiver: NetworkConnectivityMonitor,
    val playbackStatistics: SmartLibSession,
    private val pipCloseEvent: CurrentAssetInfoFlowDelegate,
    val favouritesManager: FavouritesCache,
    private val provisionRepository: ConsentManager,
    private val entitlementsController: EntitlementsRepository,
    private val assetLabels: AssetLabelsProvider,
    private val accessibilityHelper: AccessibilityHelper
) : SessionViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs) {

    /** DISABLED once the grace period of the asset has run out. */
    enum class EnabledState { ENABLED, DISABLED }

    private val translations get() = translator

    val castState: LiveData<CastState> get() = castDevicesRepository.castState

    /** The analytics of the user's actions here. */
    val analytics: EventTracker get() = AppServiceLocator.flavorConstants

    /** The analytics of this screen's parameters. */
    val analyticsTracker: ScreenEventTracker get() = AppServiceLocator.tracker

    private val _currentAssetInfo = MutableStateFlow<CurrentAssetInfo?>(null)
    val currentAssetInfo: StateFlow<CurrentAssetInfo?> = _currentAssetInfo.asStateFlow()

    /** The asset shown, as a result (a failure when it could not be loaded). */
    val mutableCurrentAsset = MutableLiveData<Result<CurrentAssetInfo>>()
    val currentAsset: LiveData<Result<ShortAsset>> = mutableCurrentAsset.map { result -> result.map { it.asset } }

    val currentShortAsset: ShortAsset? get() = _currentAssetInfo.value?.asset

    /** The episode of a series that is shown (the next one to watch), if any. */
    val episode = MutableLiveData<ShortAsset?>()

    /** The channel of the programme or channel shown, if any. */
    val currentChannel = MutableLiveData<ShortChannel?>()

    private val _detailsItems = MutableStateFlow<List<Any>>(emptyList())
    val detailsItems: Flow<List<Any>> = _detailsItems

    val closeEvent = MutableSharedFlow<Unit>()
    val appMessageEvent = MutableSharedFlow<AppMessageEvent>()
    val progress = MutableStateFlow(false)
    val trailerMediaUrl = MutableStateFlow<MediaUrl?>(null)
    val playbackError = MutableStateFlow<PlaybackException?>(null)
    val playbackState = MutableStateFlow(0)
    val refreshEvent: Flow<Unit> = reloadEvent
    val gracePeriodChangeEvent = MutableStateFlow<EnabledState?>(null)
    val stopMarkers: Flow<Pair<String?, ShortStopMarker?>?> = castStopMarkerEvent
    val downloadErrors: Flow<DownloadEventData> = downloadNotificationEvent

    private var _downloads: List<OfflineDownloadStream> = emptyList()
    val downloads: List<OfflineDownloadStream> get() = _downloads
    val downloadStateChanged = MutableSharedFlow<List<OfflineDownloadStream>>()

    private var _castMarkerExists = false
    val castMarkerExists: Boolean get() = _castMarkerExists

    fun setCastMarkerExists(exists: Boolean) {
        _castMarkerExists = exists
    }

    fun setDownloads(downloads: List<OfflineDownloadStream>) {
        _downloads = downloads
    }

    fun setCurrentAssetInfo(info: CurrentAssetInfo) {
        _currentAssetInfo.value = info
        mutableCurrentAsset.value = Result.success(info)
    }

    /** Loads the asset's state and its episode and related rows, after the main thread's current message (a list's layout pass that binds it). */
    fun loadAssetAsync(asset: ShortAsset): Job = viewModelScope.launch(Dispatchers.Main) {
        progress.value = true
        try {
            loadDetailsItem(asset)
            assetSetupCoroutine(asset)
            programLoadCoroutine(asset)
            publishDetailsItems()
        } finally {
            progress.value = false
        }
    }

    /** Loads the asset of [id] and shows it. */
    fun loadAssetById(id: String): Job = viewModelScope.launch {
        val asset = transaction.getAsset(id, null).data
        if (asset == null) {
            mutableCurrentAsset.value = Result.failure(IllegalStateException("No asset $id"))
            return@launch
        }
        setCurrentAssetInfo(CurrentAssetInfo(asset, false, null, true))
        loadAssetAsync(asset)
    }

    /** [info] with its asset loaded again from the TV API (or [info] as it is when that fails). */
    suspend fun loadCurrentAssetInfo(info: CurrentAssetInfo?): CurrentAssetInfo? {
        info ?: return null
        val asset = transaction.getAsset(info.asset.id, null).data ?: return info
        return info.copy(asset = asset).also { _currentAssetInfo.value = it }
    }

    /** Waits a moment for the backend to take a change, then loads the asset again. */
    suspend fun waitThenRefresh() {
        delay(REFRESH_DELAY_MS)
        currentShortAsset?.let { loadAssetAsync(it) }
    }

    private suspend fun initializeState() {
        _castMarkerExists = false
        gracePeriodChangeEvent.value = EnabledState.ENABLED
    }

    /** Loads the programme or channel shown again, with its channel. */
    private suspend fun refreshEpgOrChannel() {
        val asset = currentShortAsset ?: return
        val updated = transaction.getAsset(asset.id, null).data ?: return
        if (updated is ShortChannel) currentChannel.postValue(updated)
        episodeRowsManager.updateAsset(updated)
        relatedRowsManager.updateAsset(updated)
    }

    private suspend fun refreshAndPublishState() {
        episodeRowsManager.refreshRows()
        relatedRowsManager.refreshRows()
        publishDetailsItems()
    }

    /** The shown asset's details item: its main button and whether it is a favourite. */
    private var detailsItem: DetailsItem? = null

    private suspend fun loadDetailsItem(asset: ShortAsset) {
        val favourites = favouritesManager.fetchFavourites().data.orEmpty()
        val buttonModel = buttonModelManager.buildButtonModel(asset, asset, currentChannel.value, false, markersController.fetchUserStopMarkers())
        // The record button: a programme the nPVR can still record, or one it has recorded.
        val recordable = asset.hasNpvrAvailable(npvrManager.pvrVariant)
        val recorded = recordable && npvrManager.loadNpvrRecordings()?.recordings.orEmpty().any { it.id == asset.id }
        detailsItem = DetailsItem(shortAsset = asset, isCurrentAsset = true, hasBookmark = asset.id in favourites,
            isRecordable = recordable, isSingleRecorded = recorded,
            rentModel = rentManager.buildRentModel(asset, episode.value, "details"), buttonModel = buttonModel, stopMarker = null, episode = episode.value, recordingLabel = translator.translateArgs("sg.ui.action.record"),
            posterImage = null, titleImage = null, removeRecordingLabel = "", progressOfDownload = null, downloadLabel = translator.translateArgs("sg.ui.action.download"),
            // The credits by role, for the header's credit lines and the "more info" sheet whose names start a field search.
            modalCastData = asset.credits?.takeIf { it.isNotEmpty() }?.let { credits ->
                ModalCastData(asset.title, credits.groupBy { it.role }.map { CreditData(it, asset.id, true) }, sharedPrefs.onDemandComponentID)
            })
    }

    private fun publishDetailsItems() {
        val asset = currentShortAsset
        _detailsItems.value = listOfNotNull<Any>(detailsItem?.takeIf { it.shortAsset.id == asset?.id }) +
            episodeRowsManager.rowsState.value + relatedRowsManager.rowsState.value
    }

    fun clearEpisodeState() {
        episode.postValue(null)
    }

    /** Drops the rows so that the next load fetches them again. */
    fun resetRows() {
        episodeRowsManager.clearLastCallKey()
        relatedRowsManager.clearLastCallKey()
        episodeRowsManager.clearRows()
        relatedRowsManager.clearRows()
        publishDetailsItems()
    }

    fun getSeasonState(asset: ShortAsset) = episodeRowsManager.getSeasonState(asset)

    fun getSeasonEpisodeIds(seasonNumber: Int?): List<String> = episodeRowsManager.getSeasonAssetIds(seasonNumber)

    /** Whether any of [assetIds] has a stop marker (the user has watched some of it). */
    fun containsStopMarker(assetIds: List<String>): Boolean = assetIds.any(markersController.getMarkerExistenceChecker())

    /** The text that the episodes collection gives season [seasonNumber]. */
    fun getSeasonTitle(seasonNumber: Int?): String? = episodeRowsManager.getSeasonDescription(seasonNumber)

    /** Reports a click on an asset of the rows, with the asset shown and its channel. */
    fun trackHighlightSelected(asset: ShortAsset, channel: ShortChannel?, currentAsset: ShortAsset?, hasBookmark: Boolean, pageId: String?) {
        analytics.eventAssetClick("details_asset_click", asset, currentAsset, channel, pageId, hasBookmark)
    }

    /** An asset picked from the details (its title or poster): reported, then shown here. */
    fun handleItemSelected(source: String?, asset: ShortAsset, pageId: String?): Job {
        analytics.eventAssetClick("details_item_selected", asset, currentShortAsset, null, source ?: pageId, null)
        setCurrentAssetInfo(CurrentAssetInfo(asset, false, null, true))
        return loadAssetAsync(asset)
    }

    /** The record button: records the asset, or changes the recording or series schedule it has. */
    fun handleScheduleChange(asset: ShortAsset, pageId: String): Job = viewModelScope.launch {
        npvrManager.startRecordingFlow(asset, pageId)
        refreshAndPublishState()
    }

    /** Removes the recording of [pvr]. */
    fun deleteRecording(pvr: ShortPvr): Job = viewModelScope.launch {
        npvrManager.scheduleRecording(pvr)
        refreshAndPublishState()
    }

    /** Removes the series schedule of [asset]'s series, once the user confirms. */
    fun deleteRecordings(asset: ShortAsset): Job = viewModelScope.launch {
        npvrManager.handleRecordingClick(asset)
        refreshAndPublishState()
    }

    /** Asks for the download quality, then downloads [asset] at the quality picked. */
    fun startDownload(activity: Activity, asset: ShortAsset) {
        QualityPickerDialog(activity, translator).show(asset, callback = { picked, quality ->
            viewModelScope.launch {
                downloadStreamUseCase.downloadAsset(createDownloadItem(null, picked), quality.quality) {
                    viewModelScope.launch { refreshDownloadList() }
                }
            }
        }, onCancelClick = {})
    }

    /** Loads the next page of an episodes row. */
    fun loadNextEpisodes(row: DetailsAssetRow): Job = viewModelScope.launch {
        if (episodeRowsManager.loadRowAndNotify(row)) publishDetailsItems()
    }

    /** Loads every page of an episodes row. */
    fun refreshEpisodeRow(row: DetailsAssetRow): Job = viewModelScope.launch {
        if (episodeRowsManager.loadRowAndNotify(row, loadAll = true)) publishDetailsItems()
    }

    /** Loads the next page of a related row, then runs [doAfterLoad]. */
    fun playTrailerAfterLoad(row: DetailsAssetRow, doAfterLoad: () -> Unit): Job = viewModelScope.launch {
        if (relatedRowsManager.loadRowAndNotify(row, doAfterLoad = doAfterLoad)) publishDetailsItems()
    }

    fun notifyDeletableType(type: DeletableType): Job = viewModelScope.launch { deletableEvent.emit(type) }

    suspend fun getUserMarkers(): UserStopMarkers? = markersController.fetchUserStopMarkers()

    /** Keeps a stop marker that came from the cast device. */
    suspend fun getUserStopMarkers(marker: Pair<String?, ShortStopMarker?>?) {
        val assetId = marker?.first ?: return
        val stopMarker = marker.second ?: return
        markersController.saveStopMarker(assetId, stopMarker)
    }

    fun playTrailer(mediaUrl: MediaUrl) {
        trailerMediaUrl.value = mediaUrl
    }

    /** The asset's media url for the header's trailer, or null when the request fails. */
    suspend fun fetchMediaUrl(asset: ShortAsset): MediaUrl? =
        transaction.getMediaUrl(asset.id, mediaParametersFactory.getMediaParametersRequest()).data

    fun stopTrailer() {
        trailerMediaUrl.value = null
        player.stop()
    }

    /** Whether a trailer of guidance age [age] may play (the parental control's trailer check). */
    suspend fun checkTrailerAge(age: Int): Boolean = norvaRenChecker.isTrailerBlocked(age)

    /** The header's trailer pauses (true) or plays on (false) when this emits. */
    val pauseTrailer = MutableStateFlow<Boolean?>(null)

    /** The trailer's media url for the playback statistics: never paused, from its start. */
    fun ShortAsset.createAssetMediaUrl(mediaUrl: MediaUrl) = AssetMediaUrl(
        mediaUrl = mediaUrl, asset = this, isRestart = false, initialPosition = 0, isPaused = false,
        startedFrom = PlayerStartingPoint.AUTOSTART
    )

    /** The media source of the header's trailer at [urlToPlay], with [mediaUrl]'s type and DRM. */
    suspend fun createMediaSourceFactory(context: Context, mediaUrl: MediaUrl, urlToPlay: String): MediaSource =
        PlayerMediaFactory.buildMediaSource(
            context = context,
            streamUrl = urlToPlay,
            videoType = PlayerMediaFactory.getVideoType(mediaUrl.mediaType),
            licenseUrl = mediaUrl.getRefreshDrm(),
            bandwidthMeter = bandwidthMeter
        ).first

    fun canCast() = castState.value != CastState.STATE_UNAVAILABLE

    val isCastActive: Boolean get() = castState.value == CastState.STATE_CASTING

    suspend fun isEntitledToPlay(asset: ShortAsset): Boolean =
        entitlementsController.getEntitlements()?.isEntitledToPlay(asset) == true

    suspend fun isEntitledToDownload(asset: ShortAsset): Boolean =
        fetchDownloadsUseCase.isDownloadEnabled() && isEntitledToPlay(asset)

    /** Whether sign-up is offered (the sign-up dialog shows its button then). */
    fun checkProvisioned(): Boolean = flavorConstants.createAccountUrl.isNotBlank()

    /** Opens the page where an account is created. */
    fun openSignup(activity: Activity) {
        openUrl(activity, flavorConstants.createAccountUrl)
    }

    fun toggleFavorite(asset: ShortAsset, pageId: String?): Job = viewModelScope.launch {
        val isFavourite = favouritesManager.fetchFavourites().data.orEmpty().contains(asset.id)
        favouritesManager.setFavourite(!isFavourite, asset.id)
        currentShortAsset?.let { loadDetailsItem(it) }
        publishDetailsItems()
        analytics.eventFavouriteToggled(isFavourite, asset)
    }

    fun toggleReminder(asset: ShortAsset): Job = viewModelScope.launch {
        val hasReminder = remindersController.getReminders().data.orEmpty().any { it.assetId == asset.id }
        if (hasReminder) remindersController.removeReminders(listOf(asset.id))
        else remindersController.addReminder(asset.id)
        publishDetailsItems()
    }

    /** Runs [block] when notifications are enabled; otherwise asks the user to enable them. */
    fun runIfNotificationsEnabled(activity: Activity, block: () -> Unit) {
        if (notificationManager.areNotificationsEnabled()) block()
        else viewModelScope.launch { reminderCoroutine(activity) }
    }

    suspend fun rentAsset(activity: Activity, rentModel: RentModel): PlaybackState =
        rentManager.showRentDialog(activity, rentModel, currentShortAsset?.id.orEmpty())

    fun findDownload(asset: ShortAsset): OfflineDownload? =
        _downloads.firstOrNull { it.download.id == asset.id }?.download

    /** Whether the asset shown has been downloaded and plays offline. */
    fun isOfflineAvailable(): Boolean =
        currentShortAsset?.let { findDownload(it)?.state == DownloadState.COMPLETED } ?: false

    fun pauseDownload(download: OfflineDownload) {
        pauseDownloadUseCase.stopDownload(download.id)
    }

    fun resumeDownload(download: OfflineDownload) {
        resumeDownloadUseCase.resumeDownload(download.id)
    }

    suspend fun deleteDownload(download: OfflineDownload) {
        removeDownloadUseCase.removeDownload(download.id)
        refreshDownloadList()
    }

    /** Keeps [download] and publishes the downloads again. */
    suspend fun refreshDownloads(download: OfflineDownload) {
        downloadStreamUseCase.persistOfflineDownload(download)
        refreshDownloadList()
    }

    private suspend fun refreshDownloadList() {
        _downloads = fetchDownloadsUseCase.getDownloadKeys()
        downloadStateChanged.emit(_downloads)
    }

    companion object {
        private const val REFRESH_DELAY_MS = 2000L
    }


    private suspend fun reminderCoroutine(activity: Activity) {
        val text = translations.translate("sg.ui.action.reminder")
        val flow = DialogHelper.reminderConsentData()
        // request consent
        val consent = DialogHelper.showConsentDialog(activity, text, flow)
        // if user consented to reminders, open the system notification settings:
        if (consent == PermissionEvent.AllowEvent)
            activity.openNotificationSettings()
    }


    private suspend fun assetSetupCoroutine(asset: ShortAsset) {
        //if user selected Epg, Pvr or Channel
        if (asset is RaldaLio
            || asset is ShortPvr
            || asset is ShortChannel
        ) {
            // These two launches run concurrently and are not awaited, so refreshAndPublishState
            // below may run before either finishes.
            viewModelScope.launch { initializeState() }
            viewModelScope.launch { refreshEpgOrChannel() }
        }
        //unless user selected Pvr or SeriesPvr
        if (!(asset is ShortPvr
            || asset is ShortSeriesPvr)
        ) {
            refreshAndPublishState()
            clearEpisodeState()
        }
    }



    private suspend fun CoroutineScope.programLoadCoroutine(asset: ShortAsset)
    {
        val vod = asset is VodAsset
        val seriesId = asset.seriesAssetId()

        // load episode:
        val episodes: List<*>? = seriesId?.let {
            episodeRowsManager.fetchCollectionRows(episodeCollection, it, asset.findPrimaryName(), vod, isEpisodeCollection = true)
        }

        // Rows are cleared when the asset has no series id or when loadRows returns null.
        episodes ?: episodeRowsManager.clearRows()

        // load related:
        relatedRowsManager.fetchCollectionRows(relatedCollection, asset.id, asset.findPrimaryName(), vod, isRelatedRow = true)
        // This refresh is started in the caller's scope and not awaited, so it may finish after
        // this function returns.
        async { refreshEpgOrChannel() }
    }


}
