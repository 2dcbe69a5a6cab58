/*
 * Launches the TV API login screen for an activity result and reports success. createIntent copies
 * the constructor flags and the optional LoginContractData fields into intent extras, and
 * parseResult maps the result code to a Boolean.
 */
package app.login4

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import app.deeplink.putDeepLinkAction
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity

class LoginContract(
    private val forceLogIn: Boolean = false,
    private val isLoginOnStart: Boolean = false,
) : ActivityResultContract<LoginContractData, Boolean>() {
    override fun createIntent(context: Context, data: LoginContractData): Intent {
        return Intent(
            context,
            TvApiLoginActivity::class.java,
        )
            .apply {
                // Nullable fields are written only when set, so those extras are absent instead of
                // null.
                data?.authFunction?.let { putExtra("key_extra_function", it) }
                putExtra("key_extra_force_login", forceLogIn)
                putExtra("key_login_on_start", isLoginOnStart)
                data?.redirectUrl?.let { putExtra("key_redirect_url", it) }
                data?.deepLinkAction?.let { putDeepLinkAction(it) }
            }
    }

    /**
     * Only RESULT_OK gives true; a cancel or any other code gives false, and the returned intent
     * is ignored.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Boolean =
        resultCode == Activity.RESULT_OK

}
