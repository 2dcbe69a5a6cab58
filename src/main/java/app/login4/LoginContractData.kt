/*
 * Holds the inputs LoginContract writes into the login intent; only authFunction must be passed,
 * and it may be null.
 */
package app.login4

import app.norvator.tv.norvator.model.deeplink.DeepLinkAction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction

data class LoginContractData(
    val authFunction: AuthenticationFunction?,
    val redirectUrl: String? = null,
    val deepLinkAction: DeepLinkAction? = null,
)
