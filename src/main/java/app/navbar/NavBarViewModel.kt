/*
 * Drives the navigation screen from a device profile and a members-enabled flag, and also offers
 * account, deletion, notification and root-check actions. Construction starts cast handling,
 * profile loading, the consent check, network registration and download statistics. Each profile
 * emission passes through updateDeviceProfile into a private LiveData, and the mediator joins it
 * with the members flag into one Populated state. Deletions are dispatched by type to one
 * coroutine each, and onComplete runs once the backend or repository call returns. Most remaining
 * public methods are thin suspend or preference wrappers.
 */
package app.navbar

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.cache.AppServiceLocator
import app.cache.DialogHelper
import app.cast2.CastViewRepository
import app.carousel.CarouselPlayer
import app.channel.bouquet.BouquetRepository
import app.channel.bouquet.ProfileNotifier
import app.channel.bouquet.StopMarkerRepository
import app.config.AppPreferences
import app.consent.ConsentManager
import app.deeplink.getCurrentPageId
import app.devices.repository.TvApiService
import app.di.prefs.MemberSelector
import app.di.prefs.MembersEnabledState
import app.di2.PermissionChecker
import app.di2.Translator
import app.download7.DownloadQuery
import app.zenvoto.ZenvotoPushApi
import app.extensions.hasLoginAuthentication
import app.member.icons.MemberIconController
import app.vellaro.NpvrManager
import app.vellaro.SingleLiveEvent
import app.playback2.SmartLibSession
import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.recording.RecordingUpdateRequest
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.handleViewState
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import connection.ConnectionListener
import downloads.DownloadReportSyncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import payment.PaymentManager
import playerstats.PlayerStatsReporter
import io.reactivex.subjects.PublishSubject
import com.scottyab.rootbeer.RootBeer

class NavBarViewModel(
        removedMemberUseCase: MemberSelector,
        translator: Translator,
        permissionManager: PermissionChecker,
        sharedPrefs: AppPreferences,
        areMembersEnabled: MembersEnabledState,
        castDevicesRepository: CastViewRepository,
        private val transaction: TvApiService,
        private val _purchaseEvent: MutableSharedFlow<PaymentManager.PurchaseState>,
        private val bouquetController: BouquetRepository,
        private val profileController: ProfileNotifier,
        private val provisionRepository: ConsentManager,
        private val playbackStatistics: SmartLibSession,
        val componentIconProvider: MemberIconController,
        private val zenvotoHelper: ZenvotoPushApi,
        private val _badgeEvent: MutableStateFlow<Int>,
        private val networkListener: ConnectionListener,
        private val fetchDownloadsUseCase: DownloadQuery,
        val featureLevel: Int,
        private val downloadStatisticsManager: DownloadReportSyncer,
        private val msqMarkersController: StopMarkerRepository,
        private val playerStatsRepository: PlayerStatsReporter,
        private val npvrManager: NpvrManager,
        private val carouselRepository: CarouselPlayer
) : SessionViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs) {

    /**
     * A getter, so the service locator is read on every access rather than once at construction.
     */
    private val logger get() = AppServiceLocator.flavorConstants
    var selectedItemId = 0
    /**
     * Emits Loading first, then Populated once both deviceProfile and membersEnabled hold values;
     * it is also passed to handleViewState with each profile result.
     */
    private val navBarLiveDataMediator = MediatorLiveData<ViewState<NavBarData>>()
    private val deviceProfile = MutableLiveData<DeviceProfile>()
    /**
     * asLiveData collects the flow only while this LiveData has an active observer, so its value
     * stays null until the mediator is observed and the flow emits.
     */
    private val membersEnabled = areMembersEnabled.areMembersEnabled.asLiveData()
    private val _consent = SingleLiveEvent<Unit>()

    val consent: LiveData<Unit> = _consent
    val onTranslations: PublishSubject<Translator> = PublishSubject.create<Translator>()
    /**
     * The injected mutable flows are exposed as read-only Flow types, so observers cannot emit
     * through these properties; the same applies to badgeEvent.
     */
    val purchaseEvent: Flow<PaymentManager.PurchaseState> = _purchaseEvent
    val showForcedUpdate: Flow<Unit> = profileController.getShowForcedUpdate()
    val badgeEvent: Flow<Int> = _badgeEvent
    val navBarLiveData: LiveData<ViewState<NavBarData>> get() = navBarLiveDataMediator
    /**
     * Read once at construction; checkRoot reads the preference again, so a later change affects
     * the dialog but not this field.
     */
    val isRootCheckEnabled = sharedPrefs.isRootCheckEnabled
    val isEmailpollEnabled = sharedPrefs.isEmailpollEnabled
    val emailpoolUrl: String = sharedPrefs.emailpollUrl.orEmpty()
    /** A cast device was selected: the carousel's own sound is muted while the activity is resumed. */
    val loggerFlow = castDevicesRepository.routeSelectedCallback

    init {
        castDevicesRepository.initialize()

        // The steps run in order in one coroutine: network registration and download statistics
        // start only after the suspending consent check returns, and a throw there skips them.
        // loadDeviceProfile does not suspend, because it launches its own collector.
        viewModelScope.launch {
            loadDeviceProfile()
            checkConsentRequired()
            networkListener.register()
            downloadStatisticsManager.start()
        }

        // Each source pairs its new value with the other source's current value; updateNavBar
        // ignores the pair while either is null.
        navBarLiveDataMediator.addSource(deviceProfile) { updateNavBar(it, membersEnabled.value) }
        navBarLiveDataMediator.addSource(membersEnabled) { updateNavBar(deviceProfile.value, it) }
    }

    private fun loadDeviceProfile() {
        // postValue queues Loading for the main thread instead of setting it synchronously.
        navBarLiveDataMediator.postValue(ViewState.Loading())
        // Only a non-null result from handleViewState, which is the profile itself, reaches
        // updateDeviceProfile.
        profileController.getDeviceProfileFlow().onEach { result ->
            result.handleViewState(navBarLiveDataMediator)?.let { updateDeviceProfile(it) }
        }.launchIn(viewModelScope)

    }

    private suspend fun checkConsentRequired(){
        // The consent event is posted only when both checks pass: the rationale should show and
        // consent is required.
        if (permissionManager.shouldShowRationale()) {
            if (provisionRepository.isConsentRequired())
                _consent.postValue(Unit)
        }
    }


    private fun updateDeviceProfile(deviceProfile: DeviceProfile) {
        // Runs on every emission, even when the profile is unchanged.
        playbackStatistics.initStatsLibs()
        // The equality check keeps a repeated identical profile from re-emitting the nav bar and
        // republishing translations. Assigning the value triggers the mediator source registered
        // in init.
        if (deviceProfile != this.deviceProfile.value) {
            this.deviceProfile.value = deviceProfile
            onTranslations.onNext(translator)
        }
    }

    /**
     * Example: the profile arrives while membersEnabled is still null, so nothing is set; when
     * members then emits true, Populated(NavBarData(profile, true)) is set. setValue must run on
     * the main thread.
     */
    private fun updateNavBar(deviceProfile: DeviceProfile?, membersEnabled: Boolean?) {
        if (deviceProfile != null && membersEnabled != null) {
            navBarLiveDataMediator.setValue(ViewState.Populated(NavBarData(deviceProfile, membersEnabled)))
        }
    }

    /**
     * Re-emits the current data even when it is unchanged, so observers redraw after a removal.
     */
    override fun onRemoveCompleted() {
        updateNavBar(deviceProfile.value, membersEnabled.value)
    }

    /**
     * If the suspending call throws, onComplete is skipped; the same holds for the other remove
     * methods.
     */
    private fun removeBookmarks(assets: List<ShortAsset>, onComplete: () -> Unit) {
        viewModelScope.launch {
            transaction.deleteAssets(assets.map { it.id })
            onComplete()
        }
    }

    private fun removeFavourites(assets: List<ShortAsset>, onComplete: () -> Unit) {
        viewModelScope.launch {
            transaction.updateFavourite(FavouriteUpdate(delete = assets.map { it.id }))
            onComplete()
        }
    }

    private fun removeMarkers(assets: List<ShortAsset>, onComplete: () -> Unit) {
        viewModelScope.launch {
            msqMarkersController.deleteStopMarkers(assets)
            // The child coroutine reports each asset on IO. onComplete below runs without waiting
            // for it, although the parent coroutine stays active until the child finishes.
            launch(Dispatchers.IO) { assets.iterator().forEach {
                logger.eventAssetAdded( it) }
            }
            onComplete()
        }
    }

    private fun removeReminders(assets: List<ShortAsset>, onComplete: () -> Unit) {
        viewModelScope.launch {
            transaction.hideAssets(assets.map { it.id })
            onComplete()
        }
    }

    private fun removeRecordings(assets: List<ShortAsset>, onComplete: () -> Unit, pageId: String) {
        viewModelScope.launch {
            // The assets are deleted in one request, and the cached recordings list is expired.
            transaction.updateRecording(RecordingUpdateRequest(delete = assets.map { it.id }))
            npvrManager.clearRecordings()
            onComplete()
        }
    }

    /**
     * Each branch sends the assets' ids in a single backend call, except markers, which passes the
     * full assets to the marker repository.
     */
    fun deleteAssets(assets: List<ShortAsset>, deletableType: DeletableType, onComplete: () -> Unit, pageId: String) {
        when (deletableType) {
            DeletableType.REMINDERS -> removeReminders(assets, onComplete)
            DeletableType.FAVORITES -> removeFavourites(assets, onComplete)
            DeletableType.BOOKMARK -> removeBookmarks(assets, onComplete)
            DeletableType.MARKERS -> removeMarkers(assets, onComplete)
            // Both types take the recordings path.
            DeletableType.RECORDINGS, DeletableType.SCHEDULED_SERIES -> removeRecordings(assets, onComplete, pageId)
        }
    }

    /**
     * Fire-and-forget: no result or callback reaches the caller, and the same holds for
     * enableNotifications.
     */
    fun disableNotifications() {
        viewModelScope.launch {
            provisionRepository.applyOptInSettings(false)
        }
    }

    fun enableNotifications() {
        viewModelScope.launch {
            provisionRepository.applyOptInSettings(true)
        }
    }

    fun checkRoot(activity: Activity) {
        // Root detection runs off the main thread, and the activity is referenced until the
        // coroutine ends.
        viewModelScope.launch(Dispatchers.IO) {
            val rootChecker = RootBeer(activity)
            val rootDetected =  rootChecker.isRooted()
            // Stored whether or not the check is enabled, so the rooted flag is kept even when no
            // warning is shown.
            sharedPrefs.isDeviceRooted = rootDetected

            // Reads the preference fresh, not the isRootCheckEnabled field captured at
            // construction.
            if(sharedPrefs.isRootCheckEnabled && rootDetected){
                val errorMsg = translator.translate("sg.ui.error.device.rooted", "016")

                reportRootedDevice(activity.getCurrentPageId(),errorMsg)

                // The dialog needs the main thread, hence the switch back from IO.
                withContext(Dispatchers.Main) {
                    DialogHelper.showMessageDialog(activity, title = "", message = errorMsg)
                }
            }
        }
    }

    fun refreshCarousel() {
        // Only sets muted to true; nothing in this class unmutes the carousel.
        carouselRepository.isMuted = true
    }

    override fun onCleared() {
        // The profile is expired after the base class cleanup has run.
        super.onCleared()
        profileController.expireProfile()
    }

    /**
     * One-way latch. On the first call the stored flag is false, so true is stored and true is
     * returned; every later call finds true and returns false.
     */
    fun toggleSetting(): Boolean {
        val isEnabled = sharedPrefs.isSettingToggled()
        if (!isEnabled) {
            sharedPrefs.setSettingToggled(true)
        }
        return !isEnabled
    }

    /**
     * Permission is checked per page, keyed by the id derived from the given context.
     */
    fun isPermitted(context: Context): Boolean {
        val pageId = context.getCurrentPageId()
        return permissionManager.isGranted(pageId)
    }

    private fun reportRootedDevice( previousPageId: String, errorMsg: String) {
        // The same code and key are logged as a page error and also sent to player statistics as a
        // warning-level system error.
        logger.eventPageError( previousPageId, "016", "sg.ui.error.device.rooted")
        playerStatsRepository.sendError(PlayerStatsContext.SYSTEM,"016" , message = errorMsg, errorLevel = ErrorLevel.WARNING)
    }

    suspend fun getZenvotoId() = zenvotoHelper.getContactId()

    suspend fun getBadgeCount() = zenvotoHelper.getBadgeCount()

    fun isLoggedIn() = sharedPrefs.isLoggedIn()

    suspend fun getAssetById(id: String) = transaction.getAsset(id).data

    suspend fun getChannelByName(channelName: String) = bouquetController.findChannelByTitle(channelName)

    fun isSettingEnabled() = sharedPrefs.tvapiDebugMode

    /**
     * Fetches the provision on every call; nothing here caches it.
     */
    suspend fun hasProvision() : Boolean{
        val provision = provisionRepository.fetchProvision()
        return provision.hasLoginAuthentication
    }

    /** The account page: the TV-API sign-in screen on its Account function. */
    fun openAccountPage(context: Context) = with(TvApiLoginActivity) { context.start(AuthenticationFunction.Account) }
}
