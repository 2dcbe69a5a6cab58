/*
 * Chooses TVAPI only when the provision is non-null and hasTvapiSsoType returns true, otherwise
 * SAPI, a null provision included, and stores the choice in preferences before returning it.
 */
package app.login3

import app.config.AppPreferences
import app.extensions.hasTvapiSsoType
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.tvapi.provision.Provision

fun Provision?.selectAuthenticationApi(
    sharedPrefs: AppPreferences,
): AuthenticationApi {
    val api = when {
        this?.hasTvapiSsoType() == true -> AuthenticationApi.TVAPI
        else -> AuthenticationApi.SAPI
    }

    sharedPrefs.authenticationApi = api
    return api
}
