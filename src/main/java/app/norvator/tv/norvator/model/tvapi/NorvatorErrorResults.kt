package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy

/**
 * The token an error hands back for the retry: a fresh SSO token (stamped now) wins over a refresh
 * token; null when the error carries neither.
 */
fun getSsoTokenStrategy(error: NorvatorError?): SSOTokenStrategy? =
    error?.ssoToken?.let { SSOTokenStrategy.SSOToken(it, now) }
        ?: error?.refreshToken?.let { SSOTokenStrategy.RefreshToken(it) }

/** The label to show for a failed call: the TV API error's label; null for other failures. */
fun getNotificationLabel(result: Result<*>): String? = (result as? NorvatorErrorResult<*>)?.error?.label
