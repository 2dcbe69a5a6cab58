package app.norvator.tv.norvator.tvapi.discovery

import android.app.Activity
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.tvlogin.TvApiLoginContract

/**
 * Opens the TV API sign-in screen from a discovery row's prompt: its registration when the row
 * offers a sign-up, the plain sign-in otherwise.
 */
class LoginHandler {
    fun startLogin(activity: Activity, isSignUp: Boolean) {
        val function = if (isSignUp) AuthenticationFunction.Register else AuthenticationFunction.Login
        activity.startActivity(TvApiLoginContract().createIntent(activity, TvApiLoginContract.TvApiLoginData(function = function)))
    }
}
