/*
 * Shared base for the login screens: it holds the state flows the UI observes, and subclasses
 * supply form submission, auth-response handling and the OTP timer. On creation it fetches the
 * provision to set the banner, replays any saved response or function through restoreSavedState,
 * and forwards validator messages into validation. Region login first looks up the region from the
 * stored region token, then obtains an onnet token for it and logs in with that token.
 */
package app.login2

import android.util.Base64
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.consent.ConsentManager
import app.zenvoto.ZenvotoPushApi
import app.extensions.getAuthenticationFunctions
import app.extensions.getTvapiSsoAuthenticator
import app.extensions.hasZiggoLoginAuthentication
import app.login.form.FormValidator
import app.login3.OnnetAuthorizer
import app.login3.TokenLoginService
import app.session.LoginRepository
import app.session.LoginService
import app.session.LogoutHandler
import app.session.SsoAuthClient
import app.di2.Translator
import app.navbar.ApiResultMapper
import app.navbar.BackoffOsdState
import app.savedstate.savedStateDelegate
import app.norvator.tv.norvator.model.login.UrlData
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.provision.RegionItem
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionItem
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.tvapi_login.response.ValidationMessage
import app.tracking.emailRegex
import app.tracking.phoneRegex
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import playerstats.PlayerStatsReporter
import java.security.SecureRandom

abstract class LoginViewModel(
    protected val inputValidator: FormValidator,
    protected val savedStateHandle: SavedStateHandle,
    provisionRepository: ConsentManager,
    logInUseCase: LoginRepository,
    protected val authenticator: LoginService,
    protected val logOutUseCase: LogoutHandler,
    protected val m7Authenticator: SsoAuthClient,
    sharedPrefs: AppPreferences,
    translator: Translator,
    zenvotoHelper: ZenvotoPushApi,
    backoffEvent: BackoffOsdState,
    playerStatsRepository: PlayerStatsReporter,
    private val flavorConstants: FeatureConfig,
    private val getOnnetAuthorizationTokenUseCase: OnnetAuthorizer,
    private val loginByTokenUseCase: TokenLoginService,
) : app.di.presenter.LoginViewModel(provisionRepository, logInUseCase, sharedPrefs, translator, zenvotoHelper, backoffEvent, playerStatsRepository) {

    /**
     * Latest authentication response, null until a subclass sets it; refreshFormConfig reads its
     * formInputs.
     */
    protected val _proceedResponse = MutableStateFlow<AuthenticationResponse?>(null)

    /**
     * No replay, so messages emitted while nothing collects are dropped; fed from
     * inputValidator.validation in init, skipping null maps.
     */
    protected val _validation = MutableSharedFlow<Map<String, List<ValidationMessage>>>()

    /**
     * Starts at -1L; only subclass timer code changes it.
     */
    protected val _timer = MutableStateFlow(-1L)

    protected val _showSmartCardInfo = MutableSharedFlow<Unit>()

    /**
     * replay = 1 lets a collector that subscribes late still receive the last URL.
     */
    protected val _webPageUrl = MutableSharedFlow<UrlData>(replay = 1)

    /**
     * Read and written through savedStateDelegate on savedStateHandle, starting from "" like
     * ticket below.
     */
    protected var endpoint: String by savedStateDelegate(savedStateHandle, "")

    protected var ticket: String by savedStateDelegate(savedStateHandle, "")

    val proceedResponse: Flow<AuthenticationResponse?> = _proceedResponse.asStateFlow()

    /**
     * Exposed straight from the validator, so proceed-enabled state is decided there, not here.
     */
    val canProceed: StateFlow<Boolean> = inputValidator.canProceed
    val validation: Flow<Map<String, List<ValidationMessage>>> = _validation

    val timer: Flow<Long> = _timer

    val showSmartCardInfo: Flow<Unit> = _showSmartCardInfo

    val webPageUrl: Flow<UrlData> = _webPageUrl

    abstract val loginInput: String?

    abstract val authenticationFunction: app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction?

    abstract fun onAuthenticationFunctionSelected(authenticationFunction: app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction)

    abstract fun proceedWithInput(forceFallback: Boolean = false, fromRegistrationProcess: Boolean = false)

    abstract fun onProceedClicked()

    abstract suspend fun submitField(authenticationFunction: app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction, loginInputValue: String?)

    /**
     * Plain mutable flag, not a flow, so changing it notifies no observer.
     */
    var globalOtpCodeButtonEnabled = false

    /**
     * Start or re-start the otp login timer
     */
    abstract fun startOtpTimer()

    /**
     * Holds the timer coroutine for subclasses; nothing in this class launches or cancels it.
     */
    protected var timerJob: Job? = null

    companion object {}

    /**
     * All three steps launch in viewModelScope: the provision fetch, the saved-state restore and
     * the validator collection.
     */
    init {
        viewModelScope.launch {
            val provision = fetchProvision() ?: return@launch

            // The banner becomes null when the provision has no progressImage, otherwise its
            // translation.
            mutableBanner.value = provision.system?.parameters?.progressImage?.let {
                translator.fetchTranslationAsync(it)
            }
        }

        restoreSavedState()

        inputValidator.validation.onEach {
            it?.let { _validation.emit(it) }
        }.launchIn(viewModelScope)
    }

    /**
     * Restores a pending authentication response or authentication function
     * from the saved state handle.
     *
     * @return state restoration coroutine job
     */
    fun restoreSavedState(handle: SavedStateHandle = savedStateHandle): Job = viewModelScope.launch {
        // A saved response takes precedence; the saved function and field are used only when no
        // response was stored.
        val response = handle.get<AuthenticationResponse>("key_response")
        if (response != null) {
            handleAuthResponse(ApiResultMapper.toResult(response))
            return@launch
        }
        val function = handle.get<AuthenticationFunction>("key_function") ?: return@launch
        // Skips resubmitting when the subclass already reports the same function as current.
        if (authenticationFunction == function) return@launch
        val field = handle.get<String>("key_field")
        submitField(function, field)
    }

    abstract suspend fun handleAuthResponse(
        result: Result<AuthenticationResponse>,
        fromRegistration: Boolean = false,
        customOnSuccess: ((AuthenticationResponse) -> Unit)? = null,
    )

    /**
     * False when there is no non-blank "username" value or it fails emailRegex.
     */
    val isUsernameEmail: Boolean get() = inputValues["username"]?.let { emailRegex.matches(it) } ?: false

    /**
     * The first matching branch wins: "register_create_account" gives "_adjust_mobile",
     * "x_login_forgot_pass_register" gives "_adjust", and null or unmatched text gives null.
     */
    fun getAdjustEventSuffix(base: String?): String? {
        return when {
            base?.contains("login_forgot_pass") == true -> "_adjust"
            (base?.contains("create_account") ?: false) -> "_adjust_mobile"
            (base?.contains("register") ?: false) -> "_adjust_mobile"
            else -> null
        }
    }

    fun getInputType(login: String?): String? {
        return when {
            login == null -> null
            // Phone is tested before email, so a value that matches both counts as "phone".
            phoneRegex.matches(login) -> "phone"
            emailRegex.matches(login) -> "mail"
            else -> null
        }
    }
    /**
     * Uses the first value in the map's iteration order; null when every input is blank.
     */
    fun getFirstInputType(): String? {
        return getInputType(inputValues.values.firstOrNull())
    }

    val inputValues: Map<String, String>
        get() = inputValidator.getNonBlankValues()

    suspend fun isForgotPasswordAvailable(): Boolean {
        val provision = fetchProvision()
        // True only when the provision, its SSO authenticator, the functions map and the
        // ForgotPassword entry are all present.
        return provision?.getTvapiSsoAuthenticator()?.authenticationFunctions?.get(AuthenticationFunction.ForgotPassword) != null
    }

    suspend fun isOtpLoginAvailable(): Boolean {
        // The feature flag is checked first, so a disabled flavor never triggers a provision
        // fetch.
        if (!flavorConstants.ziggoLogin) return false

        val provision = fetchProvision() ?: return false
        return provision.hasZiggoLoginAuthentication()
    }

    /**
     * fetchProvision may yield null, and the nullable result is passed straight to the
     * getAuthenticationFunctions extension.
     */
    suspend fun getZiggoLoginItem(): AuthenticationFunctionItem? = fetchProvision().getAuthenticationFunctions()?.get(AuthenticationFunction.ZiggoLogin)

    fun updateInput(key: String, value: String, singleInput: Boolean = false) {
        inputValidator.setInputValue(key, value, singleInput)
    }

    /**
     * Field errors of a fixed form: [beforeHandling] runs first and says whether it handled them;
     * otherwise the form is valid only when there are none.
     */
    suspend fun <K> validateFields(fieldErrors: Map<K, String>, beforeHandling: suspend () -> Boolean): Boolean {
        // beforeHandling always runs first; fieldErrors only matter when it returns false, e.g.
        // false with {} gives true, false with one error gives false.
        if (beforeHandling()) return true
        return fieldErrors.isEmpty()
    }

    /**
     * Gives the validator the inputs of the form on screen again.
     */
    fun refreshFormConfig() {
        // No-op when there is no response or it carries no formInputs.
        _proceedResponse.value?.formInputs?.let { inputValidator.updateInputs(it) }
    }

    suspend fun setActive(isActive: Boolean) {
        // The isActive value is emitted on the shared progress flow, so callers suspend until
        // emission completes.
        mutableShowProgress.emit(isActive)
    }

    suspend fun getRegionItem(): RegionItem? {
        // With no stored region token it returns null without calling findRegion; otherwise it
        // returns the data of the lookup result.
        return getOnnetAuthorizationTokenUseCase.findRegion(sharedPrefs.getRegionToken() ?: return null).getData()
    }

    /**
     * Obtains an onnet authorization token for the given region and logs in with it.
     *
     * @return whether the login succeeded; false when no token was obtained
     */
    suspend fun loginWithRegion(regionItem: RegionItem): Boolean {
        // A null result or null data ends with false before loginWithToken is called.
        val token = getOnnetAuthorizationTokenUseCase.getOnnetAuthorization(regionItem)?.getData() ?: return false

        return loginByTokenUseCase.loginWithToken(token, false)
    }

    fun generateRandomToken(): String {
        // 20 random bytes become 27 URL-safe Base64 characters: 18 bytes give 24, and the last 2
        // give 3 with padding dropped.
        val sr = SecureRandom()
        //size of crypto state is 160bit
        val bytes = ByteArray((20))
        sr.nextBytes(bytes)
        val tokenRawBased64 = Base64.encodeToString(bytes, (Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
        // The token is saved as the device token before it is returned, so each call replaces the
        // stored one.
        sharedPrefs.setDeviceToken(tokenRawBased64)

        return tokenRawBased64
    }
}
