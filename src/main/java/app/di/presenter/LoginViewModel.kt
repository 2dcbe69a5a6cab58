/*
 * Base view model for login screens: subclasses call logIn or removeDeviceAndLogIn with an SSO
 * token strategy, and the outcome reaches the UI through shared flows. A success runs
 * onLoginSucceeded, then emits a Success finish event that carries the attempt count, then reports
 * the login state. A Norvator error leads to one of three things: a prompt to remove a device, a
 * retry prompt that runs logIn again, or an OSD. Subclasses write the progress and banner flows
 * through protected accessors. Analytics go to the service-locator trackers and to the Zenvoto
 * push API.
 */
package app.di.presenter

import app.member.icons.BaseViewModel
import androidx.lifecycle.viewModelScope
import app.cache.AppServiceLocator
import app.config.AppPreferences
import app.consent.ConsentManager
import app.di2.Translator
import app.zenvoto.ZenvotoPushApi
import app.navbar.BackoffOsdState
import app.navbar.emitBackOffData
import app.session.LoginRepository
import app.norvator.tv.norvator.model.common.AppMessageEvent
import app.norvator.tv.norvator.model.common.BackoffOSDData
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.common.RetryOSDData
import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.notificationLabel
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.ssoTokenStrategy
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi_login.action.AuthenticationFinishResult
import app.norvator.tv.norvator.model.tvapi_login.device.RemoveDeviceModel
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.tracking.EventTracker
import app.tracking.ScreenEventTracker
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import playerstats.PlayerStatsReporter

/**
 * Translator calls are delegated to the injected translator, so translate and
 * translateWithCodeAsync below resolve through it. Subclasses decide what happens after login and
 * how a stored token and timestamp become an SSOTokenStrategy.
 */
abstract class LoginViewModel(
    protected val provisionRepository: ConsentManager,
    private val logInUseCase: LoginRepository,
    val sharedPrefs: AppPreferences,
    val translator: Translator,
    private val zenvotoHelper: ZenvotoPushApi,
    private val backoffEvent: BackoffOsdState,
    private val playerStatsRepository: PlayerStatsReporter
) : BaseViewModel(), Translator by translator {
    /**
     * Holds the current banner text; null means no banner, and it starts as null.
     */
    private val _banner = MutableStateFlow<String?>(null)
    val banner = _banner.asSharedFlow()
    /**
     * Gives subclasses write access, while outside code sees only the read-only banner flow.
     */
    protected val mutableBanner
        get() = _banner

    /**
     * A state flow, so a new collector gets the latest flag at once. removeDeviceAndLogIn sets it
     * to true before the login call and back to false afterwards.
     */
    private val _showProgress = MutableStateFlow(false)
    val showProgress: SharedFlow<Boolean> = _showProgress
    protected val mutableShowProgress get() = _showProgress

    /**
     * These event flows have no replay, so an emission made while nothing is collecting is not
     * delivered later.
     */
    private val _removeDeviceEvent = MutableSharedFlow<RemoveDeviceModel>()
    val removeDeviceEvent: SharedFlow<RemoveDeviceModel> = _removeDeviceEvent

    private val _notification = MutableSharedFlow<String>()
    val notification: SharedFlow<String> = _notification

    private val _notificationOSD = MutableSharedFlow<OSDData>()
    val notificationOSD: SharedFlow<OSDData> = _notificationOSD

    private val _appMessageEvent = MutableSharedFlow<AppMessageEvent>()
    val appMessageEvent: SharedFlow<AppMessageEvent> = _appMessageEvent

    private val _finishEvent = MutableSharedFlow<AuthenticationFinishResult>()
    val finishEvent: SharedFlow<AuthenticationFinishResult> = _finishEvent

    // The last retry prompt is replayed to new collectors
    private val _retryEvent = MutableSharedFlow<RetryOSDData>(replay = 1)
    val retryEvent: SharedFlow<RetryOSDData> = _retryEvent

    /**
     * Both trackers are looked up on AppServiceLocator on every access rather than held as fields.
     */
    val amplitudeTracker: EventTracker
        get() = AppServiceLocator.flavorConstants
    val analyticsTracker: ScreenEventTracker
        get() = AppServiceLocator.appSettings
    /**
     * Counts calls to showNotification and is read only by the Success finish event. After two
     * such notifications, a later success reports loginAttempt = 2. The OSD paths do not increment
     * it.
     */
    private var loginAttempt = 0

    abstract fun onLoginSucceeded()
    abstract fun createSsoTokenStrategy(token: String, ssoTokenTimestamp: Long): SSOTokenStrategy

    /**
     * Passes params through unchanged, null values included, unlike sendEvent.
     */
    fun sendAmplitudeEvent(name: String, params: Map<String, String?>? = null) {
        amplitudeTracker.eventCustom(name, params)
    }

    /**
     * Both receivers get the same filtered map. For example, mapOf("a" to "1", "b" to null)
     * becomes mapOf("a" to "1"), and a null map stays null.
     */
    fun sendEvent(name: String, params: Map<String, String?>? = null) {
        // Parameters without a value are left out.
        val attributes = params?.mapNotNull { (key, value) -> value?.let { key to it } }?.toMap()
        zenvotoHelper.sendEvent(name, attributes)
        analyticsTracker.eventCustom(name, attributes)
    }

    /**
     * Increments loginAttempt first, then emits in this order: the raw label and code as an
     * AppMessageEvent, the translated text on notification, and finally an API error report.
     */
    protected suspend fun showNotification(
        label: String,
        statusCode: String? = null,
        labelParams: List<String>? = null,
        message: String? = null,
        errorLevel: ErrorLevel? = null
    ) {
        loginAttempt++
        _appMessageEvent.emit(AppMessageEvent(statusCode = statusCode, label = label))
        _notification.emit(translateWithCodeAsync(label, statusCode, labelParams.orEmpty()))
        playerStatsRepository.sendError(
            PlayerStatsContext.API,
            statusCode,
            message,
            translate(label),
            errorLevel
        )
    }

    /**
     * Emits an OSDData with the untranslated label, its parameters and an optional OK callback,
     * rather than translated text. The error report is sent only when withError is true, and
     * loginAttempt is left untouched.
     */
    protected suspend fun showOSD(
        label: String,
        title: String? = null,
        statusCode: String? = null,
        labelParams: List<String>? = null,
        message: String? = null,
        errorLevel: ErrorLevel? = null,
        onOkClick: (() -> Unit)? = null,
        withError: Boolean = true
    ) {
        _appMessageEvent.emit(AppMessageEvent(statusCode = statusCode, label = label))
        _notificationOSD.emit(
            OSDData(
                label = label,
                title = title,
                errorCode = statusCode,
                labelParams = labelParams,
                context = PlayerStatsContext.API,
                apiMessage = message,
                onOkClick = onOkClick
            )
        )
        if (withError) {
            playerStatsRepository.sendError(
                PlayerStatsContext.API,
                statusCode,
                message,
                translate(label),
                errorLevel
            )
        }
    }

    protected suspend fun postFinishEvent(result: AuthenticationFinishResult) {
        _finishEvent.emit(result)
    }

    suspend fun fetchProvision(): Provision? {
        return provisionRepository.fetchProvision()
    }

    suspend fun fetchUnsubscribeText(): String {
        return sharedPrefs.getTranslatedPref(translator, "unsubscribe").orEmpty()
    }

    /**
     * Reuses the stored SSO token to log in again while naming a device to free up. Without a
     * token it posts an Error finish event and never calls the repository. A missing timestamp
     * falls back to now.
     */
    fun removeDeviceAndLogIn(deviceToRemove: String) {
        viewModelScope.launch {
            _showProgress.emit(true)
            val ssoToken = sharedPrefs.getSsoToken()
            if (ssoToken == null) {
                postFinishEvent(AuthenticationFinishResult.Error())
                _showProgress.emit(false)
            } else {
                val timestamp = sharedPrefs.getSsoTokenTimestamp() ?: now
                val ssoTokenStrategy = createSsoTokenStrategy(ssoToken, timestamp)
                // Session properties come from the cached session provision, or are null when none
                // is held.
                logIn(ssoTokenStrategy, provisionRepository.getSessionProvision()?.session, deviceToRemove)
                _showProgress.emit(false)
            }
        }
    }

    /**
     * A response with a label gets an OSD. One without a label gets a generic notification, which
     * also increments loginAttempt. No finish event is posted here, unlike in
     * emitAuthenticationError.
     */
    protected suspend fun handleAuthenticationResponse(result: AuthenticationResponse) {
        result.label?.let {
            showOSD(
                label = it,
                statusCode = result.statusCode,
                labelParams = result.labelParams,
                message = result.message
            )
        } ?: showNotification(
            label = "sg.ui.error.something.wrong",
            statusCode = result.statusCode,
            labelParams = result.labelParams,
            message = result.message
        )
    }

    /**
     * Always posts an Error finish event after the OSD. That event carries the response's own
     * label, which may be null, not the generic fallback used for display.
     */
    protected suspend fun emitAuthenticationError(result: AuthenticationResponse) {
        val label = result.run { label ?: "sg.ui.error.something.wrong" }
        showOSD(
            label = label,
            statusCode = result.statusCode,
            labelParams = result.labelParams,
            message = result.message
        )
        postFinishEvent(AuthenticationFinishResult.Error(result.label))
    }

    /**
     * sendOldToken is always false. A NorvatorErrorResult goes through handleError, which may
     * offer a retry; any other non-success result is shown through showErrorNotification.
     */
    protected suspend fun logIn(
        ssoTokenStrategy: SSOTokenStrategy,
        sessionProperties: SessionProperties?,
        deviceToRemove: String? = null
    ) {
        when (val result =
            logInUseCase.loginWithSso(
                ssoTokenStrategy = ssoTokenStrategy,
                sessionProperties = sessionProperties,
                sendOldToken = false,
                deviceToRemove = deviceToRemove,
            )
        ) {
            is SuccessResult -> {
                // onLoginSucceeded runs before the Success event is emitted, so the subclass work
                // finishes before collectors react.
                onLoginSucceeded()
                postFinishEvent(AuthenticationFinishResult.Success(loginAttempt = loginAttempt))
                // The login state is reported only when demo is not true, so a null demo counts as
                // not a demo.
                if ((result.data as TvApiLoginResult).demo != true) analyticsTracker.eventLoginState(true)
            }

            is NorvatorErrorResult<*> -> {
                handleError(result, ssoTokenStrategy, sessionProperties)
            }

            else -> showErrorNotification(result)
        }
    }

    /**
     * A device list in the error's solution takes priority: only removable devices are offered,
     * along with the current device id, so the UI can ask which one to remove. Otherwise the
     * result's notification label is shown with the user code, params, message and error level.
     * With no label, nothing is shown.
     */
    protected suspend fun showErrorNotification(result: Result<*>) {
        if (result is NorvatorErrorResult<*>) {
            val error = result.error
            val deviceList = error.solution?.deviceList
            if (deviceList != null) {
                val label = error.label
                val currentDeviceId = deviceList.currentDeviceId
                val devices = deviceList.devices.filter { it.removable }
                _removeDeviceEvent.emit(
                    RemoveDeviceModel(
                        label = label,
                        currentDeviceId = currentDeviceId,
                        devices = devices
                    )
                )
            } else result.notificationLabel?.let {
                showOSD(
                    label = it,
                    statusCode = error.userCode,
                    labelParams = error.labelParams,
                    message = error.message,
                    errorLevel = error.errorLevel
                )
            }
        } else {
            // Non-Norvator failures show only a label, with no code. If no label resolves, nothing
            // is shown.
            result.notificationLabel?.let {
                showOSD(label = it)
            }
        }
    }

    /**
     * The order of checks matters: a device list wins over retry, so a retryable error that
     * carries devices still asks for a device removal.
     */
    private suspend fun handleError(
        result: NorvatorErrorResult<*>,
        ssoToken: SSOTokenStrategy,
        sessionProperties: SessionProperties?
    ) {
        with(result.error) {
            if (solution?.deviceList != null) {
                showErrorNotification(result)
            } else if (retry) {
                // Posts backoff data built from null and -1L before the retry prompt.
                // launchRetryLogin clears it again by emitting null.
                emitBackOffData(backoffEvent, BackoffOSDData(null, -1L))
                // The prompt's action starts the retry. Because replay is 1, a collector that
                // subscribes later still receives this prompt.
                _retryEvent.emit(RetryOSDData(message = result.notificationLabel ?: "sg.ui.error.something.wrong") {
                    launchRetryLogin(result, ssoToken, sessionProperties)
                })
            } else showErrorNotification(result)
        }
    }

    /**
     * Launched in viewModelScope because the prompt's callback cannot suspend. A strategy supplied
     * by the error replaces the original one; otherwise the same one is reused. deviceToRemove is
     * not passed on, so the retry uses the default null.
     */
    private fun launchRetryLogin(
        result: NorvatorErrorResult<*>,
        ssoToken: SSOTokenStrategy,
        sessionProperties: SessionProperties?
    ) {
        viewModelScope.launch {
            emitBackOffData(backoffEvent, null)
            val ssoTokenStrategy = result.error.ssoTokenStrategy ?: ssoToken
            logIn(ssoTokenStrategy, sessionProperties)
        }
    }

}
