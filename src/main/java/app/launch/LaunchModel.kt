package app.launch

import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.deeplink.DeepLinkAction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction

/**
 * Launch parameters: the authentication API with an optional authentication function,
 * redirect URL and deep link action.
 */
data class LaunchModel(
    val authenticationApi: AuthenticationApi,
    val authenticationFunction: AuthenticationFunction? = null,
    val redirectUrl: String? = null,
    val deepLinkAction: DeepLinkAction? = null
)
