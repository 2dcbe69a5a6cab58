/*
 * Builds VersionChecker over a ServiceLocator proxy that answers only getAppPreferences, with real
 * preferences. It then sets the stored minimum version on either side of the app version passed
 * in, to pin where the check switches.
 */
package app.login3

import androidx.test.core.app.ApplicationProvider
import app.config.AppPreferencesImpl
import app.di2.ServiceLocator
import config.AppConfig
import java.lang.reflect.Proxy
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The forced-update screen's check: an update is needed while the stored minimum version is above the app's. */
@RunWith(RobolectricTestRunner::class)
class ForcedUpdateCheckTest {

    @Test
    fun anUpdateIsRequiredOnlyBelowTheMinimumVersion() {
        val prefs = AppPreferencesImpl(ApplicationProvider.getApplicationContext(), AppConfig())
        // Any other method errors, so the test fails if the checker reaches for another service.
        val locator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ServiceLocator::class.java)) { _, method, _ ->
            if (method.name == "getAppPreferences") prefs else error("not used: ${method.name}")
        } as ServiceLocator
        val checker = VersionChecker(locator)

        // 1779822201 > 1779822200, so an update is required. At equal values none is, so the
        // boundary is strict.
        prefs.minAppVersion = 1779822201
        assertTrue(checker.isUpdateRequired(1779822200))
        prefs.minAppVersion = 1779822200
        assertFalse(checker.isUpdateRequired(1779822200))
    }
}
