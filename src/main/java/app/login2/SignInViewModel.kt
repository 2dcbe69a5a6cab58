/*
 * Decides which sign-in dialog buttons to offer from the stored authentication API and the fetched
 * provision, and turns chosen actions into analytics events. resolveButtonsModel suspends because
 * it fetches the provision, up to three times per call through isProvisioned and the register and
 * signup checks. The dialog calls it once per view and calls trackAction for every reported
 * result.
 */
package app.login2

import androidx.lifecycle.ViewModel
import app.cache.AppServiceLocator
import app.config.AppPreferences
import app.consent.ConsentManager
import app.di2.PermissionChecker
import app.extensions.hasOrangeLoginAuthentication
import app.extensions.hasRegisterAuthentication
import app.extensions.hasSignupAuthentication
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi

class SignInViewModel(
    private val sharedPrefs: AppPreferences,
    private val provisionRepository: ConsentManager,
    private val permissionManager: PermissionChecker
) : ViewModel() {

    /**
     * Read once from the service locator when the view model is created.
     */
    private val analyticsAgentHelper = AppServiceLocator.appSettings

    private suspend fun isProvisioned(): Boolean {
        return provisionRepository.fetchProvision().hasOrangeLoginAuthentication()
    }

    /**
     * SUBMIT and CANCEL return early, so no event is sent for them.
     */
    fun trackAction(logAction: SignInDialog.LogAction) {
        val action = when (logAction) {
            SignInDialog.LogAction.SIGN_IN_ORO,
            SignInDialog.LogAction.SIGN_IN_TVAPI -> "signin"
            SignInDialog.LogAction.REGISTER,
            SignInDialog.LogAction.SIGNUP -> "create"
            else -> return
        }
        analyticsAgentHelper.eventParam(action)
    }

    suspend fun resolveButtonsModel(): SignInDialog.ButtonsModel {
        val api = sharedPrefs.authenticationApi
        val logAction =
            if (isProvisioned()) SignInDialog.LogAction.SIGN_IN_ORO else SignInDialog.LogAction.SIGN_IN_TVAPI
        val primary = SignInDialog.ButtonsModel.Button2("sg.ui.action.signin", logAction)
        // Register support wins over signup; both share the same label and differ only in the
        // logged action.
        val secondary = when {
            provisionRepository.fetchProvision().hasRegisterAuthentication() -> SignInDialog.ButtonsModel.Button2(
                "sg.ui.action.signup",
                SignInDialog.LogAction.REGISTER
            )
            provisionRepository.fetchProvision().hasSignupAuthentication() -> SignInDialog.ButtonsModel.Button2(
                "sg.ui.action.signup",
                SignInDialog.LogAction.SIGNUP
            )
            else -> null
        }
        // With TVAPI and an active provision the signup button leads and sign-in becomes secondary
        return when (api) {
            // Example: TVAPI, active provision and register support yields primary REGISTER and
            // secondary sign-in; without an active provision the dialog receives no secondary and
            // reports sign-in directly.
            AuthenticationApi.TVAPI -> if (provisionRepository.isProvisionActive() && secondary != null) {
                SignInDialog.ButtonsModel(primary = secondary, secondary = primary)
            } else {
                SignInDialog.ButtonsModel(primary = primary, secondary = null)
            }

            else -> SignInDialog.ButtonsModel(primary = primary, secondary = null)
        }
    }
}
