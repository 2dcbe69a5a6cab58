/*
 * Picks the first screen for a deep link. It fetches the provision, then either tries the view
 * model's demo authentication or shows WelcomeFragment with the deep link token.
 */
package app.norvator.tv.norvator.tvapi_login

import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction
import app.norvator.tv.norvator.model.deeplink.DeepLinkAction
import app.extensions.getDemoAuthentication
import app.di.presenter.WelcomeFragment

class DeepLinkRouteCoroutine(
    private val activity: TvApiLoginActivity,
    private val action: DeepLinkAction?,
    private val tokenFromDeepLink: String?
) {

    suspend fun run() {
        val provision = activity.provisionRepository.fetchProvision()
        // Null when the provision fetch returns null. That rules out the demo path below.
        val authentication = provision?.let { it.getDemoAuthentication() }

        // Demo login applies when a non-blank TV API node is stored in shared preferences or the
        // action is a ContentDeepLinkAction.
        val useDemoLogin = !activity.sharedPrefs.getTvApiNode().isNullOrBlank() || action is ContentDeepLinkAction
        // Without a deep link token the demo authentication is tried; the welcome screen only follows on failure.
        if (useDemoLogin && authentication != null && (tokenFromDeepLink == null || tokenFromDeepLink.isBlank())) {
            val castState = activity.activityViewModel
            val smthWrong = !castState.authenticateDemo(authentication)
            if (smthWrong) {
                activity.showFragment(WelcomeFragment())
            }
            // A successful demo login shows no fragment here.
            return
        }

        activity.showFragment(WelcomeFragment(), tokenFromDeepLink)
    }
}
