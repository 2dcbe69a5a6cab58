/*
 * Caches the base URL in a companion field shared by every instance and backed by preferences;
 * setting writes both.
 */
package app.api

import app.config.AppPreferences

class BaseUrlHelper(
    private val sharedPrefs: AppPreferences
) {
    companion object {
        private var BASE_URL: String? = null
    }

    var baseUrl: String
        get() {
            if (BASE_URL == null) {
                BASE_URL = sharedPrefs.loadBaseUrl()
            }
            // If preferences hold nothing, "" is returned but the field stays null, so the next
            // read tries preferences again.
            return BASE_URL ?: ""
        }
        set(baseUrl) {
            BASE_URL = baseUrl
            sharedPrefs.saveBaseUrl(baseUrl)
        }
}
