/*
 * Works out which authentication API the app should use and keeps the answer in memory.
 * fetchAuthenticationApi returns the cached value when one is set. Otherwise it fetches the
 * provision and lets selectAuthenticationApi choose TVAPI or SAPI, which also stores the choice in
 * preferences. It then caches the choice and, only for TVAPI, saves the provision. A missing
 * provision or any exception returns null without caching, so the next call tries again.
 */
package app.login3

import app.config.AppPreferences
import app.consent.ConsentManager
import app.navbar.ProvisionSettingsRepository
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.tvapi.provision.Provision

class AuthenticationResolver(
    private val provisionRepository: ConsentManager,
    private val systemPropertiesMerger: ProvisionSettingsRepository,
    private val sharedPrefs: AppPreferences
) {
    private var authenticationApi: AuthenticationApi? = null

    suspend fun fetchAuthenticationApi(): AuthenticationApi? {
        authenticationApi?.let { return it }

        return try {
            val provision = provisionRepository.fetchProvision() ?: return null
            resolveApi(provision)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private suspend fun resolveApi(provision: Provision?): AuthenticationApi {
        val api = provision.selectAuthenticationApi(sharedPrefs)
        authenticationApi = api

        if (api == AuthenticationApi.TVAPI && provision != null) {
            systemPropertiesMerger.saveProvision(provision)
        }

        return api
    }
}
