/*
 * Resolves a platform string from the authentication API stored in preferences, and exposes the
 * stored FCM token.
 */
package app.navbar

import app.config.AppPreferences

import app.norvator.tv.norvator.model.deeplink.AuthenticationApi

class PlatformResolver(private val platform: String,
                       private val sharedPrefs: AppPreferences) {
    fun resolvePlatform(): String? {
        // SAPI gives null; TVAPI uses the stored platform, else the constructor value.
        return when(sharedPrefs.authenticationApi) {
            AuthenticationApi.SAPI -> null
            AuthenticationApi.TVAPI -> sharedPrefs.platform ?: platform
        }
    }

    val fcmToken: String?
        get() = sharedPrefs.getFcmToken()
}
