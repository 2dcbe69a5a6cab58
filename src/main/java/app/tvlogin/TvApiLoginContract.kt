/*
 * Launches the TV API login activity through the Activity Result API and maps its result code back
 * to a sealed outcome. createIntent packs a TvApiLoginData into intent extras along with the
 * current page id. parseResult reports Cancelled for just one result code and Success for every
 * other code.
 */
package app.tvlogin

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.deeplink.getCurrentPageId
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity

class TvApiLoginContract : ActivityResultContract<TvApiLoginContract.TvApiLoginData, TvApiLoginContract.LoginResult>() {

    override fun createIntent(context: Context, input: TvApiLoginData): Intent =
            Intent(context, TvApiLoginActivity::class.java).apply {
                val authenticationFunctionExtra = input.function
                // The function extra is added only when non-null, so the activity finds it absent
                // rather than null.
                if (authenticationFunctionExtra != null) {
                    putExtra("key_extra_function", authenticationFunctionExtra)
                }
                putExtra("key_extra_login_with_saved_sso", input.logInWithSavedSsoToken)
                putExtra("key_extra_force_login", input.forceLogIn)
                putExtra("prev_page", context.getCurrentPageId())
            }

    /**
     * The returned intent is never read; only the result code decides the outcome.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): LoginResult =
            when (resultCode) {
                // Result code reported by the login screen when the user cancelled
                4488 -> LoginResult.Cancelled
                else -> LoginResult.Success
            }

    /**
     * With all defaults, TvApiLoginData() asks for login with the saved SSO token, no forced login
     * and no function extra.
     */
    data class TvApiLoginData(
            val function: AuthenticationFunction? = null,
            val logInWithSavedSsoToken: Boolean = true,
            val forceLogIn: Boolean = false,
    )

    sealed class LoginResult {
        data object Success : LoginResult()
        data object Cancelled : LoginResult()
    }

}
