/*
 * Runs a multi-step login, registration and password-recovery flow against endpoints looked up
 * from provisioning data. Every request path (selecting a function, submitting a field, submitting
 * form input, forgot password) sends its Result through handleAuthResponse. That method branches
 * on the authentication result to store the ticket, show validation errors, advance to the next
 * step or finish the login. The request paths share the inherited ticket and endpoint and the
 * authenticationFunction property, and each request is wrapped in progress on/off emissions. An
 * OTP resend countdown keeps its deadline in preferences, and that deadline is cleared on a
 * correct response and when the ViewModel is cleared.
 */
package app.login2

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.norvator.tv.norvator.model.login.UrlData
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi_login.action.AuthenticationFinishResult
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResult
import app.norvator.tv.norvator.model.tvapi_login.response.isCorrectResponse
import app.login4.message
import app.extensions.getAuthenticationFunctions
import auth.forgotpassword.ForgotPasswordRepository
import auth.forgotpassword.buildRecoveryIdentifyResponse
import app.consent.ConsentManager
import app.config.AppPreferences
import app.di2.Translator
import app.session.LoginRepository
import app.session.LoginService
import app.session.LogoutHandler
import app.session.SsoAuthClient
import app.login.form.FormValidator
import app.zenvoto.ZenvotoPushApi
import app.navbar.BackoffOsdState
import playerstats.PlayerStatsReporter
import app.config2.FeatureConfig
import app.login3.OnnetAuthorizer
import app.login3.TokenLoginService
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * ViewModel for the login flow.
 * Handles authentication responses, the OTP resend timer and forgot-password requests.
 */
class LoginViewModel2(
    provisionRepository: ConsentManager,
    sharedPrefs: AppPreferences,
    translator: Translator,
    logInUseCase: LoginRepository,
    authenticator: LoginService,
    logOutUseCase: LogoutHandler,
    m7Authenticator: SsoAuthClient,
    inputValidator: FormValidator,
    zenvotoHelper: ZenvotoPushApi,
    handle: SavedStateHandle,
    backoffEvent: BackoffOsdState,
    playerStatsRepository: PlayerStatsReporter,
    flavorConstants: FeatureConfig,
    private val forgotPasswordUseCase: ForgotPasswordRepository,
    getOnnetAuthorizationTokenUseCase: OnnetAuthorizer,
    loginByTokenUseCase: TokenLoginService,
) : LoginViewModel(
    inputValidator,
    handle,
    provisionRepository,
    logInUseCase,
    authenticator,
    logOutUseCase,
    m7Authenticator,
    sharedPrefs,
    translator,
    zenvotoHelper,
    backoffEvent,
    playerStatsRepository,
    flavorConstants,
    getOnnetAuthorizationTokenUseCase,
    loginByTokenUseCase
) {

    /**
     * The same preferences object under a second name, read only by loginInput.
     */
    private val userNamePrefs = sharedPrefs

    /**
     * Null until a function is chosen; it is set just before each function's first request, and
     * completeLogin and proceedWithInput branch on it later.
     */
    override var authenticationFunction: AuthenticationFunction? = null

    /**
     * Stores any ticket from the response before running the block, so the error handling inside
     * the block sees the updated ticket.
     */
    private suspend fun handleProceedBlock(
        result: AuthenticationResponse,
        proceedBlock: suspend () -> Unit
    ) {
        // Save ticket from response before processing
        result.ticket?.let { ticket = it }
        proceedBlock()
    }

    /**
     * Shows the first validation message as an OSD, falling back to the generic label, or shows a
     * notification when there is none. The flow stays on the current step only when the response
     * carries both a ticket and validation data.
     */
    private suspend fun handleValidationErrors(result: AuthenticationResponse) {
        val validation = result.validation
        val firstMessage = validation?.message()
        if (firstMessage != null) {
            showOSD(label = firstMessage.label ?: "sg.ui.error.something.wrong", statusCode = result.statusCode, labelParams = firstMessage.labelParams, message = result.message)
        } else {
            showNotification(label = "sg.ui.error.something.wrong", statusCode = result.statusCode, message = result.message)
        }
        // True only when a ticket and validation were both present; with a ticket but null
        // validation the ticket is still stored, yet the flow finishes with Error.
        var ticketSet = false
        result.ticket?.let {
            ticket = it
            ticketSet = true
            if (validation != null) {
                _validation.emit(validation)
            } else {
                ticketSet = false
            }
        }
        if (!ticketSet) {
            postFinishEvent(AuthenticationFinishResult.Error(result.label))
        }
    }

    /**
     * A Proceed step needs a ticket: the form inputs are refreshed, the response is published, and
     * it is saved under "key_response" so the step survives state restoration. Without a ticket
     * the flow ends with Error.
     */
    private suspend fun handleTicketResponse(result: AuthenticationResponse) {
        var ticketSet = false
        result.ticket?.let {
            ticket = it
            ticketSet = true
            result.formInputs?.let { inputValidator.updateInputs(it) }
            if (!globalOtpCodeButtonEnabled) {
                // The countdown starts only when a timer value is present and the global OTP
                // button is not enabled.
                result.timer?.toLong()?.let { startCountdown(it) }
            }
            _proceedResponse.value = result
            savedStateHandle["key_response"] = result
        }
        if (!ticketSet) {
            postFinishEvent(AuthenticationFinishResult.Error(result.label))
        }
    }

    private suspend fun emitRedirect(redirect: String) {
        _webPageUrl.emit(UrlData(redirect, false))
    }

    /**
     * Precedence is a non-blank redirect, then an account, then an SSO token, then the fallback; a
     * response carrying both a redirect and an SSO token only opens the web page.
     */
    private suspend fun completeLogin(
        result: AuthenticationResponse,
        fromRegistration: Boolean
    ) {
        val ssoToken = result.ssoToken
        if (fromRegistration) {
            sendEvent("register_finish")
        }
        if (!result.redirect.isNullOrBlank()) {
            result.redirect?.let { emitRedirect(it) }
        } else if (result.account != null) {
            _proceedResponse.value = result
        } else if (ssoToken != null) {
            mutableShowProgress.emit(true)
            // The SSO token is stamped with the current time, and the provision session (possibly
            // null) is passed to logIn together with it.
            val strategy = SSOTokenStrategy.SSOToken(
                token = ssoToken,
                timestamp = now
            )
            val provisionResult = fetchProvision()
            val sessionProperties = provisionResult?.session
            logIn(strategy, sessionProperties)
            mutableShowProgress.emit(false)
        } else {
            // A successful response with nothing to act on sends Recover, Register and
            // SimpleSignup back to a fresh Login function; otherwise shouldLogout decides between
            // LogOut and Error.
            if (authenticationFunction == AuthenticationFunction.Recover ||
                authenticationFunction == AuthenticationFunction.Register ||
                authenticationFunction == AuthenticationFunction.SimpleSignup
            ) {
                authenticator.clearSession()
                onAuthenticationFunctionSelected(AuthenticationFunction.Login)
            } else if (result.shouldLogout) {
                analyticsTracker.eventReset()
                logOutUseCase.logout()
                postFinishEvent(AuthenticationFinishResult.LogOut(result.label))
            } else {
                postFinishEvent(AuthenticationFinishResult.Error(result.label))
            }
        }
    }

    /**
     * If provisioning, the function map or its endpoint is missing, nothing is sent and only the
     * progress flag toggles. The endpoint is stored so that later submitInput calls post to it.
     */
    private suspend fun authenticateWithFunction(function: AuthenticationFunction, fieldKey: String) {
        mutableShowProgress.emit(true)
        fetchProvision()
            ?.getAuthenticationFunctions()
            ?.get(function)
            ?.endpoint
            ?.let { endpoint ->
                this@LoginViewModel2.endpoint = endpoint
                authenticationFunction = function
                val result = authenticator.submitAccountChange(url = this.endpoint, fieldKey = fieldKey)
                handleAuthResponse(result)
            }
        mutableShowProgress.emit(false)
    }

    /**
     * Posts the current ticket and the input to the stored endpoint, so a function must have set
     * endpoint first.
     */
    private suspend fun submitInput(userInput: Map<String, Any>, fromRegistrationProcess: Boolean = false) {
        mutableShowProgress.emit(true)
        val result = authenticator.proceedLogin(url = endpoint, ticket = ticket, userInput = userInput)
        handleAuthResponse(result = result, fromRegistration = fromRegistrationProcess)
        mutableShowProgress.emit(false)
    }

    private suspend fun submitForgotPasswordRequest(userInput: Map<String, Any>) {
        mutableShowProgress.emit(true)
        // A missing or non-String username sends nothing.
        val username = userInput["username"] as? String
        username?.let {
            // The custom success callback replaces completeLogin. Because the callback is not
            // suspending, the OSD is shown from a new coroutine, and its OK action restarts the
            // Login function.
            handleAuthResponse(
                forgotPasswordUseCase.requestPasswordReset(username)
            ) { data ->
                viewModelScope.launch {
                    showOSD(
                        label = data.label ?: "sg.ui.sso.success.forgotpassword",
                        statusCode = data.statusCode,
                        labelParams = data.labelParams,
                        message = data.message,
                        onOkClick = { onAuthenticationFunctionSelected(AuthenticationFunction.Login) }
                    )
                }
            }
        }
        mutableShowProgress.emit(false)
    }

    // Counts down the resend timer kept in preferences, publishing the remaining seconds every second
    private fun startCountdown(timeInSeconds: Long): Job {
        return viewModelScope.launch {
            val currentTime = System.currentTimeMillis()
            // A new deadline is written only when none is stored or the timer is not counting;
            // otherwise the saved deadline is reused. Example: a 60 s timer stored at t and
            // reopened 20 s later resumes at 40.
            if (sharedPrefs.otpTimeStamp == 0L || !sharedPrefs.otpTimerCounting) {
                sharedPrefs.otpTimeStamp = currentTime + TimeUnit.SECONDS.toMillis(timeInSeconds)
                sharedPrefs.otpTimerCounting = true
            }
            // toSeconds truncates, so 59.6 s remaining shows 59, and negatives clamp to 0.
            var initialTimerValue =
                TimeUnit.MILLISECONDS.toSeconds(sharedPrefs.otpTimeStamp - currentTime).coerceAtLeast(0)

            // The stored deadline has already passed, so 0 is published and the preference state
            // is cleared.
            if (initialTimerValue <= 0) {
                _timer.value = 0L
                sharedPrefs.otpTimerCounting = false
                sharedPrefs.otpTimeStamp = 0
            } else {
                val finalTime = sharedPrefs.otpTimeStamp
                // Remaining time is recomputed from the wall clock each tick instead of being
                // decremented, so delay drift does not add up.
                do {
                    val remainingTime = finalTime - System.currentTimeMillis()
                    initialTimerValue =
                        TimeUnit.MILLISECONDS.toSeconds(remainingTime).coerceAtLeast(0)
                    _timer.value = initialTimerValue
                    if (initialTimerValue <= 0) {
                        sharedPrefs.otpTimerCounting = false
                        sharedPrefs.otpTimeStamp = 0L
                        // On expiry the preferences are reset and the job drops its own reference
                        // before leaving the loop.
                        timerJob?.cancel()
                        timerJob = null
                        break
                    }
                    delay(1000L)
                } while (isActive)
            }
        }.also { timerJob = it }
    }

    override fun onLoginSucceeded() {
        sharedPrefs.setLoggedIn(true)
    }

    private fun resetOtpTimerPrefs() {
        sharedPrefs.otpTimerCounting = false
        sharedPrefs.otpTimeStamp = 0L
    }

    /**
     * Clears the OTP deadline so a later login screen starts a fresh countdown.
     */
    override fun onCleared() {
        resetOtpTimerPrefs()
        super.onCleared()
    }

    /**
     * A non-success result or null data only shows an error notification. A correct response stops
     * the countdown and clears its preferences before the branch below runs. Null or unlisted
     * results do nothing.
     */
    override suspend fun handleAuthResponse(
        result: Result<AuthenticationResponse>,
        fromRegistration: Boolean,
        customOnSuccess: ((AuthenticationResponse) -> Unit)?
    ) {
        if (result !is SuccessResult<AuthenticationResponse>) {
            showErrorNotification(result)
            return
        }
        val resultData = result.data
        if (resultData == null) {
            showErrorNotification(result)
            return
        }

        resultData.authenticationResult?.takeIf { it.isCorrectResponse }?.let {
            timerJob?.cancel()
            resetOtpTimerPrefs()
        }

        when (resultData.authenticationResult) {
            AuthenticationResult.Failed,
            AuthenticationResult.Fatal -> {
                handleProceedBlock(resultData) { emitAuthenticationError(resultData) }
            }

            AuthenticationResult.Error -> {
                handleProceedBlock(resultData) { handleAuthenticationResponse(resultData) }
            }

            AuthenticationResult.Proceed -> handleTicketResponse(resultData)

            AuthenticationResult.Invalid -> handleValidationErrors(resultData)

            AuthenticationResult.Success -> {
                // invoke returns Unit, which is non-null, so completeLogin runs only when no
                // custom callback is given.
                customOnSuccess?.invoke(resultData) ?: completeLogin(resultData, fromRegistration)
            }

            else -> {}
        }
    }

    /**
     * Resolves the ForgotPassword endpoint and feeds the recovery identify result for the entered
     * username through handleAuthResponse. Setting the function here routes the next
     * proceedWithInput to submitForgotPasswordRequest.
     */
    override fun onProceedClicked() {
        viewModelScope.launch {
            mutableShowProgress.emit(true)
            val function = AuthenticationFunction.ForgotPassword
            fetchProvision()
                ?.getAuthenticationFunctions()
                ?.get(function)
                ?.endpoint
                ?.let { endpoint ->
                    this@LoginViewModel2.endpoint = endpoint
                    authenticationFunction = function
                    val result = buildRecoveryIdentifyResponse(inputValues["username"])
                    handleAuthResponse(result = result)
                }
            mutableShowProgress.emit(false)
        }
    }

    override fun onAuthenticationFunctionSelected(function: AuthenticationFunction) {
        // Set inside the coroutine and read after the progress flag is hidden; it stays false when
        // provisioning, the endpoint or the provisionData is missing, and the flow then finishes
        // with Error.
        var responseHandled = false
        viewModelScope.launch {
            mutableShowProgress.emit(true)
            fetchProvision()?.let { provisionResult ->
                provisionResult.getAuthenticationFunctions()?.get(function)?.endpoint?.let { endpoint ->
                    this@LoginViewModel2.endpoint = endpoint
                    authenticationFunction = function
                    provisionResult.session?.provisionData?.let { provisionData ->
                        val result =
                            authenticator.firstLogin(url = this@LoginViewModel2.endpoint, provisionData = provisionData)
                        handleAuthResponse(result)
                        responseHandled = true
                    }
                }
            }
            mutableShowProgress.emit(false)
            if (!responseHandled) {
                postFinishEvent(AuthenticationFinishResult.Error())
            }
        }
    }

    /**
     * authenticateWithFunction returns Unit, so the elvis branch runs only for a null field, which
     * restarts the function from its first login.
     */
    override suspend fun submitField(function: AuthenticationFunction, field: String?) {
        field?.let { authenticateWithFunction(function, it) }
            ?: onAuthenticationFunctionSelected(function)
    }

    override fun proceedWithInput(skipInputCheck: Boolean, fromRegistration: Boolean) {
        viewModelScope.launch {
            // ForgotPassword is checked first. skipInputCheck bypasses both smartcard checks: a
            // blank smartcard shows info without submitting, and a filled one submits as a
            // registration.
            if (authenticationFunction == AuthenticationFunction.ForgotPassword) {
                submitForgotPasswordRequest(inputValues)
            } else if (!skipInputCheck && inputValidator.isSmartcardBlank) {
                sendEvent("register_smartcard_info")
                _showSmartCardInfo.emit(Unit)
            } else if (!skipInputCheck && inputValidator.isSmartcardFilled) {
                sendEvent("create_account_register")
                submitInput(inputValues, true)
            } else {
                submitInput(inputValues, fromRegistration)
            }
        }
    }

    /**
     * Sends a resend request; the countdown itself starts only when the Proceed response carries a
     * timer.
     */
    override fun startOtpTimer() {
        viewModelScope.launch {
            submitInput(mapOf(RESEND_INPUT))
        }
    }

    override fun createSsoTokenStrategy(token: String, ssoTokenTimestamp: Long): SSOTokenStrategy =
        SSOTokenStrategy.SSOToken(
            token = token,
            timestamp = ssoTokenTimestamp,
        )

    /**
     * Reads the stored user name from preferences.
     */
    override val loginInput: String?
        get() = userNamePrefs.userName

    companion object {
        /**
         * Sent as the only entry of the resend request's input map.
         */
        private val RESEND_INPUT = "resend" to true
    }
}
