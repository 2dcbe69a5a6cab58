/*
 * Decides whether account-related preference values are handed out, based on the provision fetched
 * through the consent manager. When the provision's SSO authenticator lists the Account
 * authentication function, both token getters return null. Otherwise they read a translated
 * preference. Every public call runs fetchProvision again, because no result is kept here.
 */
package repository

import app.config.AppPreferences
import app.consent.ConsentManager
import app.di2.Translator
import app.extensions.getTvapiSsoAuthenticator
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import okhttp3.OkHttpClient
import com.google.gson.Gson

class AccountTokenProvider(
    private val gson: Gson,
    private val provisionRepository: ConsentManager,
    private val sharedPrefs: AppPreferences,
    private val translator: Translator,
    private val okHttpClient: OkHttpClient
) {

    /**
     * Returns null when the SSO authenticator handles the account function,
     * otherwise the translated "myAccount" preference
     */
    suspend fun getStoredAccountToken(): String? {
        val isAuthenticated = checkAccountAuthentication()
        return if (isAuthenticated) null else sharedPrefs.getTranslatedPref(translator, "myAccount")
    }

    /**
     * @return true, if the provision's SSO authenticator handles the account function
     */
    suspend fun isAccountAuthenticated(): Boolean = checkAccountAuthentication()

    /**
     * Any null along the chain (no provision, no SSO authenticator, no function list) yields
     * false, so the getters fall back to the preference value.
     */
    private suspend fun checkAccountAuthentication(): Boolean {
        return provisionRepository.fetchProvision()?.getTvapiSsoAuthenticator()?.authenticationFunctions?.contains(AuthenticationFunction.Account) ?: false
    }

    /**
     * Same rule as getStoredAccountToken, but reads the "unsubscribe" preference key.
     */
    suspend fun getUnsubscribeToken(): String? {
        val isAuthenticated = checkAccountAuthentication()
        return if (isAuthenticated) null else sharedPrefs.getTranslatedPref(translator, "unsubscribe")
    }

}
