/*
 * Models deep-link actions that open an authentication screen; each singleton names the
 * AuthenticationFunction to start with, and all hide the adjust button.
 */
package app.norvator.tv.norvator.model.deeplink

import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction

sealed class AuthenticationDeepLinkAction(val authenticationFunction: AuthenticationFunction?) : DeepLinkAction(
    showAdjustButton = false
) {
    object OpenLoginPage : AuthenticationDeepLinkAction(AuthenticationFunction.Login)
    object OpenSignupPage : AuthenticationDeepLinkAction(AuthenticationFunction.SimpleSignup)
    object OpenRegisterPage : AuthenticationDeepLinkAction(AuthenticationFunction.Register)
    /**
     * The landing page carries no AuthenticationFunction, so readers must handle null.
     */
    object OpenLandingPage : AuthenticationDeepLinkAction(null)
}
