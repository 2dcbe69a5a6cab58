package app.di.providers

import android.app.Application
import androidx.lifecycle.viewModelScope
import api.MsisdnAuthApi
import app.api.ApiProviders
import app.config.AppPreferences
import app.config.AppSettings
import app.config2.FeatureConfig
import app.consent.ConsentManager
import app.di.presenter.LoginViewModel
import app.di2.Translator
import app.di2.UserInfoProvider
import app.extensions.getAuthenticationFunctions
import app.extensions.getDefaultContentType
import app.login4.DeviceInfoProvider
import app.messaging.MessagingTokenManager
import app.navbar.ApiResultMapper
import app.navbar.BackoffOsdState
import app.norvator.tv.norvator.model.MsisdnToken
import app.norvator.tv.norvator.model.login.oro.MsisdnLoginRequest
import app.norvator.tv.norvator.model.login.oro.MsisdnTokenLoginRequest
import app.norvator.tv.norvator.model.login.oro.OroSMSLoginRequest
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.session.DemoAuthService
import app.session.LoginRepository
import app.session.LoginStateChecker
import app.zenvoto.ZenvotoPushApi
import com.google.gson.Gson
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import playerstats.PlayerStatsReporter

/**
 * The SMS sign-in ("Oro"): the phone number, or the operator's msisdn token read from the network,
 * asks the provision's OrangeSmsLogin function for a code. Its answer carries a token that goes
 * back with the code the user typed; the token of that answer signs in through the TV API's SSO
 * login.
 */
class OroLoginViewModel internal constructor(
    private val applicationContext: Application,
    private val okHttpClient: OkHttpClient,
    provisionRepository: ConsentManager,
    private val deviceInfo: DeviceInfoProvider,
    private val gson: Gson,
    private val msisdnAuthApi: MsisdnAuthApi,
    logInUseCase: LoginRepository,
    sharedPrefs: AppPreferences,
    val backoffEvent: BackoffOsdState,
    translator: Translator,
    private val flavorConstants: FeatureConfig,
    private val memberSelectionUseCase: LoginStateChecker,
    playerStatsRepository: PlayerStatsReporter,
    private val firebaseInitializer: MessagingTokenManager,
    private val webRequest: ApiProviders,
    val loginConfig: AppSettings,
    private val userInfo: UserInfoProvider,
    val zenvotoHelper: ZenvotoPushApi,
    private val demoAuthenticator: DemoAuthService,
) : LoginViewModel(provisionRepository, logInUseCase, sharedPrefs, translator, zenvotoHelper, backoffEvent, playerStatsRepository) {

    /** The token of each code sent, for the code step. */
    private val smsCodeEvents = MutableSharedFlow<String>()

    /** The operator's msisdn token, once read from the network. */
    private var msisdnToken: String? = null

    private var userInfoJob: Job? = null

    fun getSmsCodeEvents(): Flow<String> = smsCodeEvents

    /** (Re)starts keeping the login config's user info current. */
    fun initialize() {
        userInfoJob?.cancel()
        userInfoJob = viewModelScope.launch {
            userInfo.userInfo.collect(UserInfoCollector(this@OroLoginViewModel))
        }
    }

    /** Reads the msisdn token the operator's network gives; it is kept for the code request. */
    suspend fun fetchMsisdnToken(): Result<MsisdnToken> =
        ApiResultMapper.safeCall { msisdnAuthApi.fetchMsisdnToken() }.also { result ->
            (result as? SuccessResult)?.data?.msisdnToken?.takeUnless { it.isBlank() }?.let { msisdnToken = it }
        }

    /**
     * Asks for a code: with the msisdn token when the network gave one, else with the typed number.
     */
    suspend fun loginWithPhoneNumber(msisdn: String?, isMsisdnAvailable: Boolean) {
        val token = msisdnToken
        val request = if (isMsisdnAvailable && token != null) {
            MsisdnTokenLoginRequest(deviceInfo.buildDeviceInfo(), token)
        } else {
            MsisdnLoginRequest(deviceInfo.buildDeviceInfo(), msisdn.orEmpty())
        }
        requestSmsCode(request)
    }

    /** Sends the code again to the number shown on the code step. */
    suspend fun sendSmsCode(phoneNumber: String?) {
        loginWithPhoneNumber(phoneNumber, phoneNumber != null && phoneNumber == msisdnToken)
    }

    /** Checks the typed code with the token of the code request, then signs in. */
    fun verifySmsCode(ssoToken: String, code: String) {
        viewModelScope.launch {
            val result = post(OroSMSLoginRequest(deviceInfo.buildDeviceInfo(), ssoToken, code)) ?: return@launch
            val token = (result as? SuccessResult)?.data?.ssoToken
            if (token != null) {
                authenticate(ssoTokenStrategy = createSsoTokenStrategy(token, now))
            } else {
                UnsuccessfulResultHandler(this@OroLoginViewModel).invoke(result)
            }
        }
    }

    /**
     * Signs in with the given token strategy, or with the stored SSO token; a device named by the
     * remove-device step is removed on the way.
     */
    suspend fun authenticate(removeDeviceResult: String? = null, ssoTokenStrategy: SSOTokenStrategy? = null) {
        val strategy = ssoTokenStrategy ?: sharedPrefs.getSsoToken()?.takeUnless { it.isBlank() }?.let {
            createSsoTokenStrategy(it, sharedPrefs.getSsoTokenTimestamp() ?: now)
        } ?: return
        logIn(strategy, fetchProvision()?.session, deviceToRemove = removeDeviceResult)
    }

    suspend fun retrySsoAuthentication(ssoTokenStrategy: SSOTokenStrategy) {
        authenticate(ssoTokenStrategy = ssoTokenStrategy)
    }

    fun selectMember(memberId: String) {
        viewModelScope.launch {
            sharedPrefs.selectMember(memberId)
            authenticate()
        }
    }

    fun isMemberSelectionEnabled(): Boolean = memberSelectionUseCase.needsMemberSelection()

    /** A code request that gave no token: its answer's message, or the error. */
    suspend fun handleSmsFlowError(result: Result<AuthenticationResponse>) {
        val response = (result as? SuccessResult)?.data
        if (response != null) emitAuthenticationError(response) else showErrorNotification(result)
    }

    /** A code check that gave no token: its answer's message, or the error. */
    suspend fun handleUnsuccessfulResult(result: Result<AuthenticationResponse>) {
        handleSmsFlowError(result)
    }

    override fun onLoginSucceeded() {
        if (flavorConstants.firebase) {
            firebaseInitializer.refreshToken()
        }
    }

    override fun createSsoTokenStrategy(token: String, ssoTokenTimestamp: Long): SSOTokenStrategy =
        SSOTokenStrategy.SSOToken(token, ssoTokenTimestamp)

    private suspend fun requestSmsCode(request: Any) {
        val result = post(request) ?: return
        val token = (result as? SuccessResult)?.data?.ssoToken
        if (token != null) {
            smsCodeEvents.emit(token)
        } else {
            SmsFlowErrorHandler(this).invoke(result)
        }
    }

    /** Posts the body to the provision's SMS login function; null when the provision has none. */
    private suspend fun post(body: Any): Result<AuthenticationResponse>? {
        val endpoint = fetchProvision().getAuthenticationFunctions()
            ?.get(AuthenticationFunction.OrangeSmsLogin)?.endpoint ?: return null
        val call = okHttpClient.newCall(
            Request.Builder().url(endpoint)
                .post(gson.toJson(body).toRequestBody(getDefaultContentType()))
                .build()
        )
        return AuthRequest(call, gson).run()
    }
}
