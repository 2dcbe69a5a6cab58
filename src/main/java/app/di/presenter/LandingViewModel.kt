/*
 * Drives the landing screen. On creation it fetches the provision, builds a LandingModel from the
 * SSO authenticator's functions and the session, and sets the banner from the translated welcome
 * image. A redirect URL and demo provision data both produce authentication results that go
 * through handleAuthResult, which either logs in with an SSO token or emits an authentication
 * error. The progress flag is set to true at the start of each of these coroutines and back to
 * false at the end.
 */
package app.di.presenter

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.consent.ConsentManager
import app.zenvoto.ZenvotoPushApi
import app.extensions.createSsoTokenStrategy
import app.extensions.getTvapiSsoAuthenticator
import app.extensions.hasSignupOrRegisterFunction
import app.language2.LanguageManager
import app.navbar.BackoffOsdState
import app.di2.PermissionChecker
import app.di2.Translator
import app.session.DemoAuthService
import app.session.LoginRepository
import app.session.ZiggoAuthenticator
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi_login.landing.LandingModel
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResult
import app.translations.TranslationsFlow
import app.translations.TranslationsLoader
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import playerstats.PlayerStatsReporter

class LandingViewModel(
    provisionRepository: ConsentManager,
    sharedPrefs: AppPreferences,
    translator: Translator,
    logInUseCase: LoginRepository,
    private val authenticator: DemoAuthService,
    private val langHelper: LanguageManager,
    private val translationsUseCase: TranslationsLoader,
    private val redirectionUseCase: ZiggoAuthenticator,
    private val flavorConstantsKt: FeatureConfig,
    val newTranslationsEvent: TranslationsFlow,
    private val permissionManager: PermissionChecker,
    zenvotoHelper: ZenvotoPushApi,
    backoffEvent: BackoffOsdState,
    playerStatsRepository: PlayerStatsReporter
) : LoginViewModel(provisionRepository, logInUseCase, sharedPrefs, translator, zenvotoHelper, backoffEvent, playerStatsRepository) {

    /**
     * Holds a default LandingModel until the init coroutine replaces it; signInActionText and
     * handleRedirect read its current value.
     */
    private val mutableModel = MutableStateFlow(LandingModel())

    val model: Flow<LandingModel> = mutableModel

    val languagesModel = langHelper.modelFlow

    /**
     * Uses the signup key only when the function list is non-empty and contains a signup or
     * register function, so an empty list gives the signin text.
     */
    suspend fun signInActionText(): String {
        val functions = mutableModel.value.authenticationFunctions
        return if (functions.isNotEmpty() && functions.hasSignupOrRegisterFunction()) {
            translateAsync("sg.ui.action.signup")
        } else {
            translateAsync("sg.ui.action.signin")
        }
    }

    init {
        viewModelScope.launch {
            // With no provision the coroutine ends here, leaving the default model and an
            // unchanged banner.
            val provision = provisionRepository.fetchProvision() ?: return@launch

            updateLandingModel(provision);

            val image = provision.system?.parameters?.welcomeImage
            // A missing welcome image sets the banner to null.
            mutableBanner.value = image?.let { translator.fetchTranslationAsync(it) }
        }
    }

    private fun updateLandingModel(provision: Provision) {
        val ssoOption = provision.getTvapiSsoAuthenticator()
        // A missing SSO authenticator or function list throws here, inside the init coroutine,
        // before the banner is set.
        val functions = ssoOption?.authenticationFunctions
            ?: throw IllegalArgumentException("Required value was null.")
        // An absent session becomes one with all three properties null, so the model always has a
        // session object.
        val session = provision.session ?: SessionProperties(null, null, null)
        mutableModel.value = LandingModel(functions, session)
    }

    private suspend fun handleSsoToken(auth: AuthenticationResponse, session: SessionProperties) {
        // A response without an SSO token ends here, with no login and no error shown.
        val token = auth.ssoToken ?: return
        val ssoTokenStrategy = SSOTokenStrategy.SSOToken(token, now)
        logIn(ssoTokenStrategy, session)
    }

    private suspend fun handleAuthResult(responseResult : Result<AuthenticationResponse>, session: SessionProperties) {
        // A non-success result shows an error and returns; the caller then sets progress back to
        // false.
        if (responseResult !is SuccessResult<AuthenticationResponse>) {
            showErrorNotification(responseResult)
            return
        }
        val response = responseResult.data
        if (response == null) {
            showErrorNotification(responseResult)
            mutableShowProgress.emit(false)
            return
        }

        // Authentication statuses not listed here reach the else branch and are ignored.
        when(response.authenticationResult){
            //in case of success or proceed we need a sso token with that we can login
            AuthenticationResult.Proceed,
            AuthenticationResult.Success -> handleSsoToken(response, session)
            //in case any error occurs we report it here
            AuthenticationResult.Error,
            AuthenticationResult.Failed,
            AuthenticationResult.Fatal,
            AuthenticationResult.Invalid -> emitAuthenticationError(response)

            else -> Unit
        }
    }

    /**
     * Records the logged-in state in shared preferences once login succeeds.
     */
    override fun onLoginSucceeded() {
        sharedPrefs.setLoggedIn(true)
    }

    override fun createSsoTokenStrategy(token: String, ssoTokenTimestamp: Long) =
        provisionRepository.getSessionProvision().createSsoTokenStrategy(token, ssoTokenTimestamp)

    suspend fun signUpLabel(): String = translateAsync("sg.ui.signup.signin")
    suspend fun signInLabel(): String = translateAsync("sg.ui.action.signin")

    fun handleRedirect(redirectUrl: Uri) {
        viewModelScope.launch {
            // With no stored CSRF value the redirect is ignored, and progress is never shown.
            val statusKey = sharedPrefs.currentCSRF ?: return@launch
            mutableShowProgress.emit(true)
            // Clears the stored value before authenticating, so a second redirect finds nothing
            // and stops at the check above.
            sharedPrefs.currentCSRF = null

            val responseResult = redirectionUseCase.authenticate(redirectUrl, statusKey)
            // Uses the landing session only when its provisionData is set. Otherwise it falls back
            // to the session provision's session. If both are null, the result is dropped and only
            // the progress flag is cleared.
            val session = mutableModel.value.sessionProperties.takeIf { it.provisionData != null } //get the session( of the landing screen) OR the current session
                ?: provisionRepository.getSessionProvision()?.session


            if (session != null) {
                handleAuthResult(responseResult, session)
            }

            mutableShowProgress.emit(false)
        }
    }


    fun isFlavorEnabled() = flavorConstantsKt.demoUserButtonFeature

    fun submitProvisionData(provisionData: String?, sessionProperties: SessionProperties) {
        // Null data returns before any progress is shown.
        if (provisionData == null) return
        viewModelScope.launch {
            mutableShowProgress.emit(true)


            // Sends the submitted data together with the session's own provisionData.
            val retval = authenticator.requestDemoAuthentication(provisionData, sessionProperties.provisionData)
            handleAuthResult(retval, sessionProperties)

            mutableShowProgress.emit(false)
        }
    }

    fun checkPermission(prevPage: String?): Boolean {
        return permissionManager.isGranted(prevPage)
    }

    /**
     * Returns the Job so the caller can wait for the language load or cancel it.
     */
    fun loadLanguage(langCode: String) : Job{
        return viewModelScope.launch {
            mutableShowProgress.emit(true)

            val result = translationsUseCase.loadTranslations(langCode)
            // Switches the language only when translations loaded. A null result keeps the current
            // language, but progress is still cleared.
            if (result != null) {
                langHelper.setLanguage(langCode, true)
            }

            mutableShowProgress.emit(false)
        }
    }
}
