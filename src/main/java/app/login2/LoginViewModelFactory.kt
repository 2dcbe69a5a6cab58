/*
 * Supplies login view models from a SavedStateHandle, choosing which implementation to build from
 * the session provision held by the ConsentManager. The factory only stores its collaborators and
 * forwards them, together with the handle, into whichever view model it builds; it keeps no other
 * state of its own. The choice is made anew on every create call, so the result follows whatever
 * provision is current at that moment.
 */
package app.login2

import androidx.lifecycle.SavedStateHandle
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.consent.ConsentManager
import app.di2.Translator
import app.zenvoto.ZenvotoPushApi
import app.extensions.isM7SsoType
import app.login.form.FormValidator
import app.login3.OnnetAuthorizer
import app.login3.TokenLoginService
import app.navbar.BackoffOsdState
import app.session.LoginRepository
import app.session.LoginService
import app.session.LogoutHandler
import app.session.SsoAuthClient
import auth.forgotpassword.ForgotPasswordRepository
import playerstats.PlayerStatsReporter
import viewmodel.ViewModelFactoryProvider

class LoginViewModelFactory(
    private val provisionRepository: ConsentManager,
    private val sharedPrefs: AppPreferences,
    private val translator: Translator,
    private val logInUseCase: LoginRepository,
    private val authenticator: LoginService,
    private val m7Authenticator: SsoAuthClient,
    private val inputValidator: FormValidator,
    private val logOutUseCase: LogoutHandler,
    private val zenvotoHelper: ZenvotoPushApi,
    private val backoffEvent: BackoffOsdState,
    private val playerStatsRepository: PlayerStatsReporter,
    private val forgotPasswordUseCase: ForgotPasswordRepository,
    private val flavorConstants: FeatureConfig,
    private val getOnnetAuthorizationTokenUseCase: OnnetAuthorizer,
    private val loginByTokenUseCase: TokenLoginService,
) : ViewModelFactoryProvider<LoginViewModel> {

    override fun create(handle: SavedStateHandle): LoginViewModel {
        // Read at creation time rather than when the factory was constructed, so a provision set
        // after construction is still honored.
        val provision = provisionRepository.getSessionProvision()
        // Comparing with true sends a null provision, as well as one whose isM7SsoType is false,
        // to LoginViewModel2; for example, when no session provision exists yet, the else branch
        // runs.
        return if (provision?.isM7SsoType() == true) {
            // This branch receives every dependency except forgotPasswordUseCase, and gets the
            // handle under the parameter name savedStateHandle.
            AuthenticationViewModel(
                provisionRepository = provisionRepository,
                sharedPrefs = sharedPrefs,
                translator = translator,
                logInUseCase = logInUseCase,
                authenticator = authenticator,
                logOutUseCase = logOutUseCase,
                m7Authenticator = m7Authenticator,
                inputValidator = inputValidator,
                zenvotoHelper = zenvotoHelper,
                savedStateHandle = handle,
                backoffEvent = backoffEvent,
                playerStatsRepository = playerStatsRepository,
                flavorConstants = flavorConstants,
                getOnnetAuthorizationTokenUseCase = getOnnetAuthorizationTokenUseCase,
                loginByTokenUseCase = loginByTokenUseCase,
            )
        } else {
            // Gets the full set, including forgotPasswordUseCase, with the handle passed as
            // handle; both branches share the same provisionRepository and other instances, so any
            // state kept in them is seen by whichever view model is built.
            LoginViewModel2(
                provisionRepository = provisionRepository,
                sharedPrefs = sharedPrefs,
                translator = translator,
                logInUseCase = logInUseCase,
                authenticator = authenticator,
                logOutUseCase = logOutUseCase,
                m7Authenticator = m7Authenticator,
                inputValidator = inputValidator,
                zenvotoHelper = zenvotoHelper,
                handle = handle,
                backoffEvent = backoffEvent,
                playerStatsRepository = playerStatsRepository,
                flavorConstants = flavorConstants,
                forgotPasswordUseCase = forgotPasswordUseCase,
                getOnnetAuthorizationTokenUseCase = getOnnetAuthorizationTokenUseCase,
                loginByTokenUseCase = loginByTokenUseCase
            )
        }
    }
}
