/*
 * Hands one token to the view model's loginSession and suspends until that call returns.
 */
package app.norvator.tv.norvator.tvapi_login

class SubmitLoginCoroutine(private val activity: TvApiLoginActivity, private val token: String) {

    suspend fun run() {
        activity.activityViewModel.loginSession(token)
    }
}
