/*
 * Logs the device in through the login API and keeps the resulting expiring session token, user
 * data and SSO token in preferences. Concurrent logins are coordinated through a TimeoutAwaiter:
 * regularLogin creates a deferred before calling the API and completes it in finally. Meanwhile
 * loginToken and tryLogin wait on that deferred, with a timeout, before they read the token or
 * start a login of their own. handleLoginResult stores the data on success, applies a
 * server-driven backoff on errors, and retries by calling login again until the invocation count
 * reaches 20. A coroutine started from init reads loginToken whenever a "sessionChanged" intent
 * arrives, and handleLogOut clears state and emits on the logout flow while the logoutInProgress
 * flag is held.
 */
package app.navbar

import android.util.Log
import app.amplitude.SessionInitializer
import app.api.BaseUrlHelper
import app.cache.TimeoutAwaiter
import app.cacheregistry.CacheInvalidator
import app.channel.bouquet.EntitlementsRepository
import app.config.AppPreferences
import app.config.IntentEmitter
import app.config2.FeatureConfig
import app.consent.ProvisionCache
import app.di2.ConfigProvider
import app.di2.ServiceLocator
import app.zenvoto.ZenvotoApi
import app.extensions.createSsoTokenStrategy
import tvapi.LoginApi
import app.login4.DeviceInfoProvider
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.BackoffOSDData
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.parentalControl.PGIconType
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.getSsoTokenStrategy
import app.norvator.tv.norvator.model.tvapi.provision.LoginParameters
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi.provision.auth.TokenStrategyType
import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.tracking.EventTracker
import app.tracking.ScreenEventTracker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * featureLevel is copied unchanged into every LoginParameters. flavorConstants is read only once,
 * to fill brand.
 */
class SessionHandler(
    private val sharedPrefs: AppPreferences,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val platformProvider: PlatformResolver,
    private val zenvotoHelper: ZenvotoApi,
    private val cacheCleaner: CacheInvalidator,
    private val api: LoginApi,
    private val featureLevel: Int,
    private val sessionProvisionProvider: ProvisionCache,
    private val backoffEvent: BackoffOsdState,
    private val loginGlobalEvent: MutableSharedFlow<String>,
    private val baseUrlHelper: BaseUrlHelper,
    private val broadcastIntentMap: IntentEmitter,
    private val componentProvider: ConfigProvider,
    private val dataProvider: ServiceLocator,
    private val reRequestProvisionUseCase: SessionLoginCoordinator,
    private val amplitudeSessionHandler: SessionInitializer,
    private val entitlementsController: EntitlementsRepository,
    flavorConstants: FeatureConfig
) : AuthSession {

    /**
     * A deferred held here marks a login in flight. Every waiter caps its wait at backoffValue +
     * 1000 ms, so it resumes even if that login never completes the deferred.
     */
    private val lock = TimeoutAwaiter()
    /**
     * Fallback brand for the login parameters, used when sessionProperties carries no brand.
     */
    private val brand = flavorConstants.appsFlyerKey

    /**
     * Milliseconds. handleBackoffError raises this to the server's backoff only while the backoff
     * is applied, then resets it to 5000. Waiters that start during a 30 s backoff therefore wait
     * up to 31000 ms instead of 6000 ms.
     */
    private var backoffValue = 5000L

    private val _logOutEvent = MutableSharedFlow<AuthenticationApi>()
    /**
     * SupervisorJob keeps a failure in one launched coroutine, the session observer or the
     * post-login work, from cancelling the other.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Resolved from the service locator on every access rather than held.
     */
    private val cacheDataFacade: EventTracker
        get() = dataProvider.getGoogleConsentManager()

    private val zenvotoDataFacade: ScreenEventTracker
        get() = dataProvider.screenTracker

    /**
     * A stored id of "-1" is sent to the server as "0". Any other value, including null, passes
     * through unchanged.
     */
    private val savedSessionId: String?
        get() = when (val sessionId = sharedPrefs.sessionId) {
            "-1" -> {
                "0"
            }
            else -> sessionId
        }

    /**
     * This block runs before the initializers of the properties declared below it, such as
     * expirableToken and loginSignal. Work started here must not touch them synchronously.
     */
    init {
        startSessionObserver()
    }

    /**
     * Starts empty. It is replaced on every successful login and expired by resetSession, while
     * expiredValue keeps the old token so it can be sent as oldToken.
     */
    private var expirableToken: Expirable<String> = Expirable(null)
    /**
     * Rebuilt on every read from the saved SSO token, with the saved timestamp or now when none
     * was saved. It is null when no token is stored.
     */
    override val ssoTokenStrategy: SSOTokenStrategy?
        get() = sharedPrefs.getSsoToken()?.let {
            sessionProvisionProvider.cache.createSsoTokenStrategy(
                it,
                sharedPrefs.getSsoTokenTimestamp() ?: now
            )
        }
    override val token: String?
        get() = expirableToken.value

    /**
     * Blocks the calling thread. If a login is in flight, it waits up to backoffValue + 1000 ms
     * (6000 ms at the default) and returns that login's token if one was set. Otherwise it runs
     * login itself. Any exception is logged and yields null.
     */
    override val loginToken: String?
        get() = runBlocking {
            if (lock.hasDeferred()) {
                lock.awaitWithTimeout(backoffValue + 1000L)
                expirableToken.value?.let { return@runBlocking it }
            }
            try {
                login().data?.expirableToken?.value
            } catch (e: Exception) {
                Log.e("SessionHandler", "login exception: ${e.message}")
                null
            }
        }

    /**
     * The replay of 1 lets a collector that subscribes after a login still receive that login's
     * signal.
     */
    override val loginSignal = MutableSharedFlow<Unit>(1)
    override val authFlow = AuthenticationFlow(_logOutEvent)

    /**
     * Only the in-memory token is expired. Preferences and caches are cleared by handleLogOut.
     */
    override fun resetSession() {
        expirableToken.expireNow()
    }

    /**
     * A blank token counts as logged out, the same as null.
     */
    override val isLoggedIn: Boolean
        get() = !expirableToken.value.isNullOrBlank()

    /**
     * Returns at once while another logout holds the flag. The flag is released only at the end,
     * after the 2000 ms pause when the event is emitted.
     */
    override suspend fun handleLogOut(withoutEmit: Boolean) {
        if (backoffEvent.logoutInProgress.value) return
        backoffEvent.logoutInProgress.emit(true)
        resetSession()
        sharedPrefs.logout()
        zenvotoHelper.clearCache()
        zenvotoHelper.onForeground()
        if (!withoutEmit) {
            // The emitted value is read after sharedPrefs.logout() has already run.
            withContext(Dispatchers.Main) {
                _logOutEvent.emit(sharedPrefs.authenticationApi)
            }
            delay(DEFAULT_LOGOUT_DELAY)
        }
        backoffEvent.logoutInProgress.emit(false)
    }

    override suspend fun login(
        ssoToken: SSOTokenStrategy?,
        sessionProperties: SessionProperties?,
        sendOldToken: Boolean,
        invocationCount: Int,
        removeDevice: String?,
        ssoRefresh: Boolean,
        forcedRefreshDelay: Int,
        handleRetry: Boolean
    ): Result<TvApiLoginResult> {
        // The resolved token is used only for this check. The coordinator and regularLogin both
        // receive the caller's ssoToken, and regularLogin resolves it again in the same way.
        val token = ssoToken ?: ssoTokenStrategy
        // With TVAPI, a usable SSO strategy and no provision data, the coordinator gets the first
        // try. A null from it falls through to the regular login.
        if (sharedPrefs.authenticationApi == AuthenticationApi.TVAPI && token != null && getProvisionData(
                sessionProperties
            ).isNullOrBlank()
        ) {
            // falls back to a regular login when no result is delivered
            reRequestProvisionUseCase.login(
                this,
                ssoToken,
                sessionProperties,
                sendOldToken,
                invocationCount,
                removeDevice,
                ssoRefresh,
                forcedRefreshDelay,
                handleRetry
            )?.let { return it }
        }

        return regularLogin(
            ssoToken,
            sessionProperties,
            sendOldToken,
            invocationCount,
            removeDevice,
            ssoRefresh,
            forcedRefreshDelay,
            handleRetry
        )
    }

    /**
     * Unlike login, this first waits for any login in flight, on the Main dispatcher.
     */
    override suspend fun tryLogin(
        ssoToken: SSOTokenStrategy?,
        sessionProperties: SessionProperties?,
        sendOldToken: Boolean,
        invocationCount: Int,
        removeDevice: String?,
        ssoRefresh: Boolean,
        forcedRefreshDelay: Int,
        handleRetry: Boolean
    ): Result<TvApiLoginResult> {
        return run worker@{
            withContext(Dispatchers.Main) {
                var i = 0
                // The loop waits while a login holds the deferred, making at most 20 waits. Each
                // wait is capped at backoffValue + 1000 ms, which is 6000 ms at the default
                // backoff.
                while (lock.hasDeferred() && i < 20) {
                    lock.awaitWithTimeout(backoffValue + 1000L)
                    i++
                }
                // Runs even when all 20 waits time out with the deferred still held. At the
                // default backoff that is up to 20 × 6000 = 120000 ms of waiting first.
                return@withContext login(
                    ssoToken,
                    sessionProperties,
                    sendOldToken,
                    invocationCount,
                    removeDevice,
                    ssoRefresh,
                    forcedRefreshDelay,
                    handleRetry
                )
            }
        }
    }

    /**
     * The deferred is created before the session is reset, so readers of loginToken wait instead
     * of seeing a missing token. Retries made by handleLoginResult run inside this try, before the
     * finally releases the deferred.
     */
    private suspend fun regularLogin(
        ssoToken: SSOTokenStrategy?,
        sessionProperties: SessionProperties?,
        sendOldToken: Boolean,
        invocationCount: Int,
        removeDevice: String?,
        ssoRefresh: Boolean,
        forcedRefreshDelay: Int,
        handleRetry: Boolean
    ): Result<TvApiLoginResult> {
        lock.createDeferred()
        resetSession()
        val token = ssoToken ?: ssoTokenStrategy
        // The refresh flag sent to the server comes from this time check, not straight from the
        // caller's ssoRefresh.
        val refreshSession = shouldRefreshSession(ssoRefresh, forcedRefreshDelay)
        // Without any token, no request is made. The error still goes through handleLoginResult.
        val loginData = if (token == null) {
            ErrorResult(
                IllegalStateException(
                    "Don't know how to authenticate."
                )
            )
        } else {
            loginAsync(token, sessionProperties, sendOldToken, removeDevice, refreshSession)
        }

        return try {
            handleLoginResult(
                token,
                sessionProperties,
                sendOldToken,
                invocationCount,
                removeDevice,
                handleRetry,
                loginData
            )
        } catch (e: Exception) {
            // Any exception from result handling, including one from a nested retry, becomes this
            // generic error. The finally still completes the deferred.
            e.printStackTrace()
            ErrorResult(
                IllegalStateException(
                    "Session response cannot be handled properly."
                )
            )
        } finally {
            lock.completeDeferred()
        }
    }

    /**
     * Suppose an SSOToken with timestamp 100 arrives while the saved strategy has 200. The event
     * tracker is reset and the saved, newer strategy is sent instead. When either timestamp is
     * missing, or the token is another strategy type, the given token is used. API exceptions
     * propagate to safeCall.
     */
    private suspend fun performLogin(
        ssoToken: SSOTokenStrategy?, sessionProperties: SessionProperties?, sendOldToken: Boolean,
        removeDevice: String?, ssoRefresh: Boolean
    ): TvApiLoginResult {
        val savedTime = ssoTokenStrategy?.timestamp
        val newTime = if (ssoToken is SSOTokenStrategy.SSOToken) ssoToken.timestamp else null
        val tokenToUse = if (newTime != null && (savedTime != null && newTime < savedTime)) {
            cacheDataFacade.reset()
            ssoTokenStrategy
        } else {
            ssoToken
        }

        val params = buildLoginParameters(
            tokenToUse, sessionProperties, featureLevel,
            sendOldToken, removeDevice, ssoRefresh,
        )

        val result = api.createSession(params)
        // The community name is published after every successful API call, before the result is
        // interpreted.
        loginGlobalEvent.emit(result.communityName)
        return result
    }

    /**
     * If backoff data is already shown, this only waits the current value in seconds, when it is
     * positive, and emits nothing. Otherwise it shows data, waits delayValue ms, and clears it.
     * For example, 30000 ms shows for 30 s.
     */
    private suspend fun applyBackoff(data: BackoffOSDData, delayValue: Long) {
        if (currentBackOffData(backoffEvent) != null) {
            backoffEvent.currentBackOffValueInSec?.takeIf { it > 0 }?.let {
                delay(TimeUnit.SECONDS.toMillis(it))
            }
            return
        }
        emitBackOffData(backoffEvent, data)
        delay(delayValue)
        emitBackOffData(backoffEvent, null)
    }

    /**
     * All device fields come from one buildDeviceInfo call. The SSO, refresh and M7SSO tokens are
     * taken from the same strategy by type, and each is null when ssoToken is null.
     */
    private fun buildLoginParameters(
        ssoToken: SSOTokenStrategy?,
        sessionProperties: SessionProperties?,
        featureLevel: Int,
        sendOldToken: Boolean,
        removeDevice: String?,
        ssoRefresh: Boolean
    ): LoginParameters {
        val result = deviceInfoProvider.buildDeviceInfo()

        val deviceModel = result.deviceModel
        val appVersion = result.appVersion
        val apiLvl = result.osVersion
        val deviceSerial = result.deviceSerial
        val deviceType = result.deviceType
        val deviceOem = result.deviceOem

        val ssoTokenStr = ssoToken?.getToken(TokenStrategyType.SSO)
        val refreshToken = ssoToken?.getToken(TokenStrategyType.REFRESH)
        val m7Token = ssoToken?.getToken(TokenStrategyType.M7SSO)
        val checkedBrand = sessionProperties?.brand ?: brand

        // regularLogin has just expired the token, so this normally falls back to expiredValue,
        // the token from the previous session.
        val checkedOldToken = if (sendOldToken) {
            expirableToken.value ?: expirableToken.expiredValue
        } else {
            null
        }

        val sessionId = savedSessionId
        // Provision data in sessionProperties takes precedence over the cached session's.
        val provisionData = getProvisionData(sessionProperties)
        val appLanguage = result.language
        val lang = result.devicePrettyName

        val platform = platformProvider.resolvePlatform()

        return LoginParameters(
            deviceOem = deviceOem,
            deviceModel = deviceModel,
            deviceType = deviceType,
            deviceSerial = deviceSerial,
            osVersion = apiLvl,
            appVersion = appVersion,
            devicePrettyName = lang,
            sessionId = sessionId,
            ssoToken = ssoTokenStr,
            m7SsoToken = m7Token,
            refreshToken = refreshToken,
            removeDevice = removeDevice,
            oldToken = checkedOldToken,
            brand = checkedBrand,
            platform = platform,
            provisionData = provisionData,
            featureLevel = featureLevel,
            langCode = appLanguage,
            ssoRefresh = ssoRefresh
        )
    }

    /**
     * Success stores the timestamp that shouldRefreshSession compares against. For an error that
     * carries an SSO token, the token is saved and used for the retry. Results of any other type
     * are returned unchanged.
     */
    private suspend fun handleLoginResult(
        tvApiSsoToken: SSOTokenStrategy?,
        sessionProperties: SessionProperties?,
        sendOldToken: Boolean,
        invocationCount: Int,
        removeDevice: String?,
        handleRetry: Boolean,
        result: Result<TvApiLoginResult>
    ): Result<TvApiLoginResult> {
        var ssoToken = tvApiSsoToken
        return when (result) {
            is SuccessResult -> {
                sharedPrefs.successfulSessionTimestamp = now
                handleLoginSuccess(result = result)
            }
            is NorvatorErrorResult -> {
                val error = result.error
                val errorMessage = error.message

                zenvotoDataFacade.eventMessage(errorMessage)
                getSsoTokenStrategy(error)?.also {
                    sharedPrefs.saveSsoToken(it.token, now)
                    ssoToken = it
                }

                // "No such member" clears the stored session state before the backoff. Other
                // errors are checked first for a device list and for the logOut flag.
                val errorResult = if (errorMessage == "No such member") {
                    handleLoginError(result = result)
                } else {
                    // A device list in the solution returns the error as-is, with no backoff and
                    // no retry.
                    if (error.solution?.deviceList != null) return result
                    if (error.logOut) {
                        handleLogOut()
                        return result
                    }
                    handleBackoffError(result = result)
                }
                // The returned errorResult has logOut set to true. Without handleRetry, the
                // backoff is still applied and then the login is retried.
                if (handleRetry) return errorResult

                // retry the login a limited number of times
                val nextInvocationCount = invocationCount + 1
                // With invocationCount 18 the retry runs with 19. With 19, the original error is
                // returned. The retry does not pass ssoRefresh, forcedRefreshDelay or handleRetry,
                // so it gets login's defaults for them.
                if (nextInvocationCount >= 20) return result
                login(
                    ssoToken = ssoToken,
                    sessionProperties = sessionProperties,
                    sendOldToken = sendOldToken,
                    invocationCount = nextInvocationCount,
                    removeDevice = removeDevice
                )
            }
            else -> result
        }
    }

    /**
     * The Boolean named sessionId is the sendOldToken flag, and ssoRefresh receives the computed
     * refreshSession. The call runs inside ApiResultMapper.instance.safeCall, which turns it into
     * a Result.
     */
    private suspend fun loginAsync(
        ssoToken: SSOTokenStrategy?, sessionProperties: SessionProperties?, sessionId: Boolean,
        removeDevice: String?, ssoRefresh: Boolean
    ): Result<TvApiLoginResult> {
        return ApiResultMapper.instance.safeCall {
            performLogin(
                ssoToken,
                sessionProperties,
                sessionId,
                removeDevice,
                ssoRefresh
            )
        }
    }

    /**
     * Intents are collected on Main, and the blocking loginToken read is moved to IO. Each intent
     * is handled only after the previous read returns.
     */
    private fun startSessionObserver() {
        scope.launch {
            broadcastIntentMap.intentFlow("sessionChanged").collect {
                // reading the login token triggers a new login
                withContext(Dispatchers.IO) { loginToken }
            }
        }
    }

    /**
     * A server backoff of 30 gives 30000 ms, shown as 30 s with the label, or the message when
     * there is no label. The method waits it out and then resets backoffValue to 5000. A missing
     * backoff gives 5000 ms.
     */
    private suspend fun <T> handleBackoffError(result: NorvatorErrorResult<T>): Result<T> {
        backoffValue = result.error.backoff?.toLong()?.multipliedByThousand() ?: 5000L

        val backoffData = createBackoffData(
            backoffInMillis = backoffValue,
            message = result.error.label ?: result.error.message
        )

        applyBackoff(backoffData, backoffValue)
        backoffValue = 5000L

        return result.copy(result.error.copy(logOut = true))
    }

    /**
     * Copies user and fingerprint data into preferences. A missing fingerprint interval defaults
     * to 120 s, that is 120000 ms. The SSO token, or else the refresh token, is saved with the
     * current time.
     */
    private fun handleLoginSuccess(result: SuccessResult<TvApiLoginResult>): Result<TvApiLoginResult> {
        val data = result.data
        expirableToken = data.expirableToken
        sharedPrefs.apply {
            hasConsentBeenGiven = data.hasConsentBeenGiven
            isDemoUser = data.demo ?: false
            userName = data.userName
            communityName = data.communityName
            brandNameFromLogin = data.brandName
            resellerId = data.resellerId
            subscriberId = data.subscriberId
            userLogin = data.userLogin
            userGUID = data.userGUID
            countryCode = data.countryCode
            setRegionCode(data.countryCode)
            pgIconType = resolvePgIconType(data.countryCode)
            data.lang?.let { languageCode = it }
            (data.ssoToken ?: data.refreshToken)?.also {
                saveSsoToken(it, now)
            }
            userStatus = data.params?.userStatus
            fingerprintTimeIntervalMillis = (
                TimeUnit.SECONDS.toMillis(
                    data.params?.fingerprintTimeInterval?.toLong() ?: 120L
                )
            )
            fingerprintKey = data.params?.fingerprintKey
            fingerprintIsAliveUrl = data.params?.fingerprintIsAliveUrl
            fingerprintKeyGenDate = data.params?.fingerprintKeyGenDate ?: 0
            userSubscriberId = data.params?.userSubscriberId
        }

        // clearing caches when reload or update is true
        when {
            // The first match wins: reload notifies all cache listeners, and update, covering only
            // entitlements, is ignored when reload is also true.
            result.data.reload == true -> {
                cacheCleaner.notifyListeners()
            }
            result.data.update == true -> {
                cacheCleaner.notifyListeners(CacheType.Entitlements)
            }
        }

        loginSignal.tryEmit(Unit)
        // Entitlements and session initialization are started only when the stored preference
        // allows event data. The flag is pushed to the data provider either way.
        scope.launch {
            dataProvider.setShouldSendEventData(sharedPrefs.shouldSendEventData)
            if (sharedPrefs.shouldSendEventData) {
                entitlementsController.getEntitlements()
                amplitudeSessionHandler.initializeSession(firstFetchedProfile = true)
            }
        }

        return result
    }

    /**
     * Clears the stored session state, then applies the same backoff as other errors.
     */
    private suspend fun <T> handleLoginError(
        result: NorvatorErrorResult<T>
    ): Result<T> {
        sharedPrefs.clearSessionState()
        return handleBackoffError(result = result)
    }

    /**
     * The seconds value is truncated, so 1500 ms is shown as 1 s.
     */
    private fun createBackoffData(backoffInMillis: Long, message: String?): BackoffOSDData {
        return BackoffOSDData(
            message = message,
            duration = backoffInMillis.toSeconds()
        )
    }

    private fun getProvisionData(sessionProperties: SessionProperties?): String? {
        return sessionProperties?.provisionData ?: sessionProvisionProvider.cache?.session?.provisionData
    }

    /**
     * The forced delay is in seconds. With a last success at 1000000 and a delay of 60, a refresh
     * is requested once now reaches 1060000, and only when ssoRefresh is true. Multiplying by
     * 1000L keeps the arithmetic in Long.
     */
    private fun shouldRefreshSession(ssoRefresh: Boolean, forcedRefreshDelay: Int): Boolean {
        return sharedPrefs.successfulSessionTimestamp + forcedRefreshDelay * 1000L <= now && ssoRefresh
    }

    /**
     * A null or unlisted country code falls to Nicam.
     */
    private fun resolvePgIconType(countryCode: String?): PGIconType = when (countryCode) {
        "AT" -> PGIconType.FSK
        "DE" -> PGIconType.FSK
        "RO" -> PGIconType.CNC
        "VN" -> PGIconType.Vietnam
        else -> PGIconType.Nicam
    }

    private fun Long.multipliedByThousand(): Long {
        return this * 1000L
    }

    private fun Long.toSeconds(): Long {
        return TimeUnit.MILLISECONDS.toSeconds(this)
    }

    companion object {
        /**
         * Milliseconds during which handleLogOut keeps logoutInProgress set after emitting the
         * logout event.
         */
        private const val DEFAULT_LOGOUT_DELAY = 2000L
    }
}
