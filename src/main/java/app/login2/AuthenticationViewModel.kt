/*
 * Runs an SSO sign-in flow on top of LoginViewModel. Selecting an authentication function fetches
 * the provision, stores the matching function item and dispatches to login, register or recover.
 * Register and recover resolve a translated link from preferences and emit it as a web page URL.
 * Login builds a result and routes it through handleAuthResponse. Submitting input posts an
 * XML-escaped SOAP request to the stored item's endpoint and logs in with the returned token, so
 * onAuthenticationFunctionSelected must succeed before proceedWithInput can do anything.
 */
package app.login2

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.consent.ConsentManager
import app.di2.Translator
import app.zenvoto.ZenvotoPushApi
import app.extensions.getAuthenticationFunctions
import app.extensions.buildSoapAuthRequest
import app.extensions.createLoginResult
import app.login.form.FormValidator
import app.login3.OnnetAuthorizer
import app.login3.TokenLoginService
import app.navbar.BackoffOsdState
import app.session.LoginRepository
import app.session.LoginService
import app.session.LogoutHandler
import app.session.SsoAuthClient
import app.norvator.tv.norvator.model.login.UrlData
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionItem
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponseState
import app.norvator.tv.norvator.model.tvapi_login.action.AuthenticationFinishResult
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResult
import kotlinx.coroutines.launch
import org.apache.commons.text.StringEscapeUtils
import playerstats.PlayerStatsReporter

/**
 * Constructor arguments are not kept here; they are all handed to LoginViewModel, and later code
 * reaches them through its members.
 */
internal class AuthenticationViewModel(
    provisionRepository: ConsentManager,
    sharedPrefs: AppPreferences,
    translator: Translator,
    logInUseCase: LoginRepository,
    authenticator: LoginService,
    logOutUseCase: LogoutHandler,
    m7Authenticator: SsoAuthClient,
    inputValidator: FormValidator,
    zenvotoHelper: ZenvotoPushApi,
    savedStateHandle: SavedStateHandle,
    backoffEvent : BackoffOsdState,
    playerStatsRepository: PlayerStatsReporter,
    flavorConstants: FeatureConfig,
    getOnnetAuthorizationTokenUseCase: OnnetAuthorizer,
    loginByTokenUseCase: TokenLoginService
) : LoginViewModel(inputValidator, savedStateHandle, provisionRepository, logInUseCase, authenticator, logOutUseCase, m7Authenticator, sharedPrefs, translator,
    zenvotoHelper, backoffEvent, playerStatsRepository, flavorConstants, getOnnetAuthorizationTokenUseCase, loginByTokenUseCase) {

    companion object {
        /**
         * Preference keys that getTranslatedPref resolves into link URLs.
         */
        private const val SIGNUP = "signup"
        /**
         * Besides opening the recover page, this key also supplies the URL that performLogin
         * passes to createLoginResult.
         */
        private const val RECOVER = "forgotPassword"
    }

    /**
     * Stays null until a selection finds a provision, and is also null if the provision has no
     * entry for that function; proceedWithInput returns early while it is null.
     */
    private var authItem: AuthenticationFunctionItem? = null
    /**
     * Set together with authItem; handleAuthResponse reads it to send Recover and Register results
     * back into the Login function.
     */
    override var authenticationFunction: AuthenticationFunction? = null
    private var userName: String? = null

    override fun onLoginSucceeded() {}

    /**
     * A non-success result or null data shows an error notification. After a successful Recover or
     * Register, the session is cleared and the flow restarts as Login. Otherwise only a Proceed
     * result is published, and any other result is just logged.
     */
    override suspend fun handleAuthResponse(result: Result<AuthenticationResponse>, fromRegistration: Boolean, customOnSuccess: ((data: AuthenticationResponse) -> Unit)?) {
        if (result !is SuccessResult<*>) {
            showErrorNotification(result)
            return
        }
        val authResponse = result.data as AuthenticationResponse? ?: return showErrorNotification(result)
        if (authenticationFunction == AuthenticationFunction.Recover
                || authenticationFunction == AuthenticationFunction.Register) {
            authenticator.clearSession()
            onAuthenticationFunctionSelected(AuthenticationFunction.Login)
        } else when(authResponse.authenticationResult) {
            AuthenticationResult.Proceed -> publishAuthResponse(authResponse)
            else ->  Log.e("AUTHENTICATION RESULT","unsupported AuthenticationResult")
        }
    }

    private fun publishAuthResponse(result: AuthenticationResponse) {
        // The validator's inputs are updated before the response is exposed, so observers of
        // _proceedResponse see the matching form fields. Storing it under "key_response" keeps it
        // across process recreation, which requires the response to be storable in a Bundle.
        result.formInputs?.let(inputValidator::updateInputs)
        _proceedResponse.value = result
        savedStateHandle["key_response"] = result
    }

    override fun onProceedClicked() {}

    override suspend fun submitField(function: AuthenticationFunction, field: String?) {
        // Only a null field triggers a selection; a non-null field is ignored.
        if (field == null) onAuthenticationFunctionSelected(function)
    }


    override fun onAuthenticationFunctionSelected(function: AuthenticationFunction) {
        viewModelScope.launch {
            // Progress is hidden before the error event is posted, so a missing provision ends
            // with progress off and an Error finish result.
            var found = false
            mutableShowProgress.emit(true)
            val provision = fetchProvision()
            if (provision != null) {
                authItem = provision.getAuthenticationFunctions()?.get(function)
                // This is set before dispatching, so a Login dispatch reaches handleAuthResponse
                // with authenticationFunction already equal to Login.
                authenticationFunction = function
                dispatchAuthFunction(function)
                found = true
            }
            mutableShowProgress.emit(false)
            if (!found) {
                postFinishEvent(AuthenticationFinishResult.Error())
            }
        }
    }

    private suspend fun dispatchAuthFunction(function: AuthenticationFunction) =
            when (function) {
                AuthenticationFunction.Register -> internalStartRegister()
                AuthenticationFunction.Recover -> internalStartRecover()
                AuthenticationFunction.Login -> performLogin()
                else -> Unit
            }


    override fun proceedWithInput(force: Boolean, fromRegistrationProcess: Boolean) {
        viewModelScope.launch {
            val authItem = authItem ?: return@launch
            val ssoService = authItem.endpoint ?: return@launch
            val values = inputValues
            // A missing username or password becomes an empty string rather than aborting the
            // request.
            val username = values["username"]?.toString() ?: ""
            val password = values["password"]?.toString() ?: ""
            // Both values are escaped with XML 1.1 rules before they go into the SOAP body; for
            // example "a<b" becomes "a&lt;b". When the call yields null data, nothing further
            // happens.
            val authenticate = m7Authenticator.authenticate(
                    url = ssoService,
                    body = authItem.buildSoapAuthRequest(StringEscapeUtils.escapeXml11(username), StringEscapeUtils.escapeXml11(password)))
            (authenticate.getData() as XmlAuthResponse?)?.let { authResponse ->
                handleXmlResponse(authResponse)
            }
        }
    }

    override fun startOtpTimer() {
        // NOP
    }

    // SSO tokens are always refreshed as refresh tokens; the timestamp is not used
    override fun createSsoTokenStrategy(token: String, ssoTokenTimestamp: Long): SSOTokenStrategy =
            SSOTokenStrategy.RefreshToken(token)

    private suspend fun performLogin() {
        // The recover link may be null; createLoginResult receives it as is.
        val url = sharedPrefs.getTranslatedPref(translator, RECOVER)
        val result = createLoginResult(url)
        handleAuthResponse(result)
    }

    private suspend fun handleXmlResponse(authResponse: XmlAuthResponse) {
        val m7SSOToken = authResponse.m7sSSOToken
        // A missing token and a state other than SUCCESS both end in the same SSO error message.
        if (m7SSOToken == null || authResponse.response != XmlAuthResponseState.SUCCESS) {
            return showSsoError()
        }
        mutableShowProgress.emit(true)
        // The provision is fetched again here only to pass its session to logIn.
        logIn(SSOTokenStrategy.M7SSOToken(m7SSOToken), fetchProvision()?.session)
        mutableShowProgress.emit(false)
    }

    /**
     * Label and title are translation keys, not display text.
     */
    private suspend fun showSsoError() = showOSD(label = "sg.ui.error.sso.failed", title = "sg.ui.signin.title")


    private suspend fun internalStartRecover() {
        openLinkForType(RECOVER)
    }

    private suspend fun internalStartRegister() {
        // Register passes true so the fragment closes when the page opens, while recover keeps it
        // open.
        openLinkForType(SIGNUP, true)
    }

    private suspend fun openLinkForType(linkType: String, shouldCloseFragment : Boolean = false) {
        // When the preference cannot be resolved, no URL is emitted.
        sharedPrefs.getTranslatedPref(translator, linkType)?.let {
            _webPageUrl.emit(UrlData(it, shouldCloseFragment))
        }
    }

    override val loginInput: String?
        get() = userName
}
