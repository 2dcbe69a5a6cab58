/*
 * Launches the SSO login activity and turns its result into a token strategy. It yields a token
 * with the current time only on a successful result carrying a non-blank token.
 */
package app.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy

class SsoLoginContract : ActivityResultContract<String, SSOTokenStrategy?>() {
    override fun parseResult(resultCode: Int, intent: Intent?): SSOTokenStrategy? {
        val token = intent?.getStringExtra("OroLoginActivity.ssoToken")
        // A cancelled result, a missing extra or a blank token all produce null.
        return if (resultCode == Activity.RESULT_OK && !token.isNullOrBlank()) {
            SSOTokenStrategy.SSOToken(token, now)
        } else {
            null
        }
    }

    override fun createIntent(context: Context, input: String): Intent {
        // The `input` string is not put into the intent.
        return Intent(context, SSOLoginActivity::class.java)
    }
}
