/*
 * Runs the sign-in steps for this screen and reports outcomes to the UI through shared flows.
 * loginSession reads the stored SSO token and fetches provision, then logs in through
 * LoginRepository. On success, performLogin refreshes the caches, the profile, the messaging token
 * and the contact, then emits LoginSuccess. On failure it emits either a remove-device choice or a
 * backoff plus retry overlay. authenticateDemo saves a demo SSO token and then calls loginSession,
 * and the region helpers match provision regions against the stored selected country.
 */
package login

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.norvator.tv.norvator.migration_process.migration.MigrationChecker
import app.norvator.tv.norvator.migration_process.migration.MigrationStateFlow
import app.norvator.tv.norvator.migration_process.rebranding.DelegatingStateFlow
import app.norvator.tv.norvator.model.common.BackoffOSDData
import app.norvator.tv.norvator.model.common.RetryOSDData
import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.DeviceList
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.notificationLabel
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.provision.RegionItem
import app.norvator.tv.norvator.model.tvapi.provision.RegionResponse
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionItem
import app.norvator.tv.norvator.model.tvapi_login.device.RemoveDeviceModel
import app.norvator.tv.norvator.model.tvapi_login.login.LoginError
import app.norvator.tv.norvator.model.tvapi_login.login.LoginResult
import app.norvator.tv.norvator.model.tvapi_login.login.LoginSuccess
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResult
import app.navbar.BackoffOsdState
import app.navbar.emitBackOffData
import app.member.icons.BaseViewModel
import app.cacheregistry.CacheInvalidator
import app.config.AppPreferences
import app.zenvoto.ZenvotoPushApi
import app.extensions.createSsoTokenStrategy
import app.extensions.getTvapiSsoAuthenticator
import app.extensions.isNotNullAndNotEmpty
import app.config2.FeatureConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.cache.AppServiceLocator
import app.messaging.MessagingTokenManager
import app.login3.OnnetAuthorizer
import app.login3.TokenLoginService
import app.channel.bouquet.ProfileNotifier
import app.consent.ConsentManager
import app.session.SessionEndHandler
import app.session.LoginStateChecker
import app.session.DemoAuthService
import app.session.LoginFlow
import app.session.LoginRepository
import app.session.LogoutListener
import app.di2.Translator

class LoginViewModel(
    private val provisionRepository: ConsentManager,
    private val sharedPrefs: AppPreferences,
    private val profileController: ProfileNotifier,
    private val logInUseCase: LoginRepository,
    private val memberSelectionUseCase: LoginStateChecker,
    private val flavorConstants: FeatureConfig,
    private val firebaseInitializer: MessagingTokenManager,
    private val dispatcher: CoroutineDispatcher,
    private val cacheCleaner: CacheInvalidator,
    private val zenvotoHelper: ZenvotoPushApi,
    private val sessionInvalidator: LoginFlow,
    private val backoffEvent: BackoffOsdState,
    private val backFromLoginUseCase: SessionEndHandler,
    private val getOnnetAuthorizationTokenUseCase: OnnetAuthorizer,
    private val loginByTokenUseCase: TokenLoginService,
    private val authenticator: DemoAuthService,
    private val translator: Translator,

    val rebrandingEvent: DelegatingStateFlow,
    val migrationUseCase:MigrationChecker,
    val migrationEvent: MigrationStateFlow,
    ) : BaseViewModel() {

    /**
     * This is a getter, so each access reads AppServiceLocator again rather than using the
     * injected flavorConstants.
     */
    private val analytics
        get() = AppServiceLocator.flavorConstants

    /**
     * With replay = 1, a collector that subscribes after an emission still receives the latest
     * login result, including a later resubscriber.
     */
    private val loginResultEvent: MutableSharedFlow<LoginResult> = MutableSharedFlow(replay = 1)
    val loginResult: SharedFlow<LoginResult> = loginResultEvent

    private val _retryEvent: MutableSharedFlow<RetryOSDData> = MutableSharedFlow(replay = 1)
    val retryEvent: SharedFlow<RetryOSDData> = _retryEvent

    /**
     * Without replay or a buffer, values emitted while nobody collects are dropped.
     */
    private val _notification: MutableSharedFlow<String> = MutableSharedFlow()
    val notification: SharedFlow<String> = _notification

    private val _removeDeviceEvent: MutableSharedFlow<RemoveDeviceModel> = MutableSharedFlow()
    val removeDeviceEvent: SharedFlow<RemoveDeviceModel> = _removeDeviceEvent
    var currSelectedRegionIndex: Int = 0

    var availableRegions :List<RegionItem>?= null

    var onRegionSelectorClosedCallback: ((String?) -> Unit)? = null

    fun getRegions(): RegionResponse? {
        return provisionRepository.getSessionProvision()?.system?.regions
    }



    override fun onCleared() {
        super.onCleared()
        // Clearing the callback here means the ViewModel no longer references whatever the
        // callback captured once it is cleared.
        onRegionSelectorClosedCallback = null
    }

    /**
     * forcedRefresh falls back to false and the delay to 0 when provision or its SSO authenticator
     * is absent, and deviceId is forwarded as deviceToRemove.
     */
    private suspend fun loginWithSsoToken(ssoToken: String, ssoTokenTimestamp: Long, deviceId: String?): Result<TvApiLoginResult> =
        provisionRepository.fetchProvision().let { provision ->
            val forcedRefresh = provision?.getTvapiSsoAuthenticator()?.forcedRefresh ?: false
            val forcedDelay = provision?.getTvapiSsoAuthenticator()?.forcedRefreshDelay ?: 0
            logInUseCase.loginWithSso(provision.createSsoTokenStrategy(ssoToken, ssoTokenTimestamp),
                provision?.session, deviceToRemove = deviceId,
                forcedRefresh = forcedRefresh, forcedRefreshDelay = forcedDelay)
        }


    private suspend fun isCountryAllowed(country: String): Boolean {
        // Chains region lookup, onnet authorization and a token check with performLogin = false,
        // so it never runs the full login. Any null along the chain yields false.
        getOnnetAuthorizationTokenUseCase.findRegion(country).getData()?.let { region ->
            getOnnetAuthorizationTokenUseCase.getOnnetAuthorization(region)?.let { onnetAuthorization ->
                onnetAuthorization.getData()?.let {
                    return loginByTokenUseCase.loginWithToken(token = it, performLogin = false)
                }
            }

        }
        return false
    }

    /**
     * Only removable devices are offered, while the current device id is passed separately so the
     * UI can tell it apart.
     */
    private suspend fun emitRemoveDeviceEvent(label: String?, deviceList: DeviceList) {
        val deviceId = deviceList.currentDeviceId
        _removeDeviceEvent.emit(
            RemoveDeviceModel(
                label = label,
                currentDeviceId = deviceId,
                devices = deviceList.devices.filter { it.removable })
        )
    }

    /**
     * Caches are invalidated before anything else, and the success event is emitted before
     * fetchInbox is awaited. A null loginAttempt is reported to analytics as 0.
     */
    private suspend fun performLogin(isFreshLoggedIn: Boolean, loginAttempt: Int? = null) {
        cacheCleaner.notifyListeners()

        profileController.refreshProfile()
        if (flavorConstants.firebase) {
            firebaseInitializer.refreshToken()
        }
        if(isFreshLoggedIn){
            // userLogin is preferred; when both it and userName are null, contact setup is
            // skipped.
            val username = sharedPrefs.userLogin ?: sharedPrefs.userName
            username?.let {
                zenvotoHelper.setupContact(userId = it)
            }
        }

        analytics.eventLoginAttempt("login_password", sharedPrefs.communityName, loginAttempt?: 0)
        loginResultEvent.emit(LoginSuccess(pickMember = memberSelectionUseCase.needsMemberSelection()))
        zenvotoHelper.fetchInbox()
    }



    /**
     * Returns false immediately when the item has no endpoint and for any non-success result. A
     * success carrying an ssoToken stores it with the current time and returns whatever
     * loginSession returns.
     */
    suspend fun authenticateDemo(demoAuthItem: AuthenticationFunctionItem):Boolean{

        val sessionProperties = provisionRepository.fetchProvision()?.session

            val result = authenticator
                .requestDemoAuthentication(
                    endpoint = demoAuthItem.endpoint ?: return false,
                    provisionData = sessionProperties?.provisionData  )
                if(result is SuccessResult){
                    val ssoToken = result.data?.ssoToken
                    if (ssoToken != null) {
                        sharedPrefs.saveSsoToken(newSsoToken = ssoToken, timestamp = now)
                        return loginSession()
                    }
                    // A success without a token but with a failing authentication result only logs
                    // the translated label, and only when that label is non-blank; the method
                    // still returns false.
                    if (result.data?.authenticationResult in listOf(
                            AuthenticationResult.Invalid,
                            AuthenticationResult.Error,
                            AuthenticationResult.Fatal,
                            AuthenticationResult.Failed
                        )){
                        val authItem = result.data
                        if (authItem?.label != null && authItem.label?.isNotBlank() == true) {
                            Log.e("DemoAuth",translator.translateWithCodeAsync(translationKey = authItem.label ?: "", errorCode = authItem.statusCode, formatArgs = authItem.labelParams.orEmpty()))
                        }
                    }
            }
        return false
    }

    /**
     * Emits pickMember = false after the selection is stored and the session refreshed, so the UI
     * is not asked to pick a member again.
     */
    fun selectMember(memberId: String) = viewModelScope.launch {
        sharedPrefs.selectMember(memberId)
        sessionInvalidator.refreshAfterLogin()
        loginResultEvent.emit(LoginSuccess(pickMember = false))
    }

    /**
     * A missing or blank stored token clears the saved token and timestamp, emits LoginError and
     * returns false without any network call.
     */
    suspend fun loginSession(deviceId: String? = null): Boolean {

        val ssoToken = sharedPrefs.getSsoToken()?.takeUnless { it.isBlank() }
        if (ssoToken == null) {
            sharedPrefs.saveSsoToken(null, null)
            loginResultEvent.emit(LoginError)
            return false
        }

        // When no timestamp was stored, the current time is used, as if the token had just been
        // issued.
        val ssoTokenTimestamp = sharedPrefs.getSsoTokenTimestamp() ?: now

        // Only SuccessResult returns true, after performLogin(false) has completed; every other
        // result returns false after emitting one of the two failure events.
        return when (val result = loginWithSsoToken(ssoToken, ssoTokenTimestamp, deviceId)) {
            is SuccessResult -> performLogin(isFreshLoggedIn = false).run { true }
            else -> {

                // A device list only exists on a NorvatorErrorResult whose error carries a
                // solution. The id of a device chosen from it can be passed back as deviceId,
                // which is then sent as deviceToRemove.
                val deviceListResult = (result as? NorvatorErrorResult)?.error?.solution?.deviceList
                if (result is NorvatorErrorResult && deviceListResult != null) {
                    emitRemoveDeviceEvent(label = (result.error).label, deviceList = deviceListResult)
                } else {
                    // Any other failure shows backoff data first and then a retry overlay. Its
                    // message is the result's notification label, or the generic error key when
                    // there is none.
                    emitBackOffData(backoffEvent, BackoffOSDData(null, duration = -1))
                    val notificationLabel = result.notificationLabel
                    _retryEvent.emit(
                        RetryOSDData(
                            message = notificationLabel ?: "sg.ui.error.something.wrong",
                            // Retrying clears the backoff and the stored SSO session, then reports a login error
                            retryAction = {
                                viewModelScope.launch(dispatcher) {
                                    emitBackOffData(backoffEvent, null)
                                    sharedPrefs.saveSsoToken(null, null)
                                    loginResultEvent.emit(LoginError)
                                }
                            }
                        )
                    )
                }
                false
            }
        }
    }

    /**
     * Runs the session ending in viewModelScope, so it is cancelled if the ViewModel is cleared
     * first.
     */
    fun dispatchAction(action: LogoutListener) {
        viewModelScope.launch {

            backFromLoginUseCase.endSessionAndFinish(action)
        }
    }

    suspend fun checkCountryWithBackoff(country: String = sharedPrefs.selectedCountry.orEmpty()): Boolean {
        // The progress indicator is turned on before the country check and turned off after the
        // check returns, with the check's result passed through unchanged.
        backoffEvent.progressbarEvent.emit(true)
        return (isCountryAllowed(country)).also {
            backoffEvent.progressbarEvent.emit(false)
        }
    }

    /**
     * Migration is checked only when the selected country matches a region that has params;
     * otherwise nothing is emitted.
     */
    suspend fun migrateRegionIfNeeded() {
        val params=findCurrentRegionItem()?.params
        params?.let {
            migrationUseCase.checkAndEmitMigration(it)
        }

    }

    /**
     * Returns null when provision has no regions, the available list is null or empty, or no entry
     * matches. For example, available [DE, AT] with selectedCountry AT returns the AT entry.
     */
    fun findCurrentRegionItem() =  this.getRegions()?.available?.takeIf {
        it.isNotNullAndNotEmpty()
    }?.firstOrNull {
        it.country == sharedPrefs.selectedCountry
    }

    /**
     * Treats the login as fresh, so contact setup runs. The coroutine runs on the injected
     * dispatcher and emits LoginSuccess through performLogin.
     */
    fun loginWithAttemptAsync(loginAttempt: Int?) = viewModelScope.launch(dispatcher) {
        performLogin(true, loginAttempt)
    }
}
