/*
 * Supplies the developer details screen with publisher and head office text from FeatureConfig, a
 * one-line environment summary and a tracking call for opening the licences page.
 */
package app.debug

import androidx.lifecycle.ViewModel
import app.cache.AppServiceLocator
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.navbar.PlatformResolver
import app.tracking.ScreenEventTracker

class DeveloperDetailsViewModel(flavorConstants: FeatureConfig, private val platformProvider: PlatformResolver, private val sharedPrefs: AppPreferences) : ViewModel() {

    val editorContent = flavorConstants.getEditorContent()
    val headOfficeContent = flavorConstants.discoveryPageName
    /**
     * Read from the service locator on every access rather than held.
     */
    private val tracker: ScreenEventTracker
        get() = AppServiceLocator.appSettings

    /**
     * Returns the environment name followed by the non-blank platform and environment details in parentheses.
     */
    fun getDeviceInfo(): String {
        // Example: environment "prod", platform "android-tv" and a blank node give "prod
        // (android-tv)"; no environment with both details present gives "(android-tv, node1)";
        // with nothing set the result is empty.
        return mutableListOf<String?>().apply {
            add(platformProvider.resolvePlatform()?.takeIf { it.isNotBlank() })
            add(sharedPrefs.getTvApiNode()?.takeIf { it.isNotBlank() })
        }.filterNotNull().let { nestedList ->
            StringBuilder().apply {
                sharedPrefs.sessionEnvironment?.let { append("$it ") }
                if (nestedList.isNotEmpty()) {
                    append("(${nestedList.joinToString(", ")})")
                }
            }
        }.toString()
    }

    fun openSourceLicences() {
        tracker.eventAccessWebPage(ScreenEventTracker.WebPageType.OPEN_SOURCE_LIBS)
    }
}
