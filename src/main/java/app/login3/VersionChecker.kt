/*
 * Requires an update only when the stored minAppVersion exceeds versionCode, e.g. 42 against 41.
 */
package app.login3

import app.di2.ServiceLocator

class VersionChecker(
    private val dp: ServiceLocator
) {
    fun isUpdateRequired(versionCode: Int): Boolean {
        return dp.getAppPreferences().minAppVersion > versionCode
    }
}
