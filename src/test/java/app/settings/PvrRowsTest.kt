/*
 * Builds SettingsViewModel with real preferences, a FeatureConfig proxy and an EventTracker proxy
 * that does nothing. The FeatureConfig proxy answers only getPvr, with true, and throws on any
 * other method. The test checks that PVR is unavailable until the preferences hold parsed
 * variants, and that it then becomes available with NPVR supported.
 */
package app.settings

import androidx.test.core.app.ApplicationProvider
import app.config.AppPreferencesImpl
import app.config2.FeatureConfig
import app.tracking.EventTracker
import app.vellaro.PvrVariant
import app.vellaro.parsePvrVariants
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** The settings menu's recordings (nPVR storage) row: shown once the provision lists nPVR. */
@RunWith(RobolectricTestRunner::class)
class PvrRowsTest {

    @Test
    fun theRecordingsRowFollowsTheProvisionedVariants() {
        val prefs = AppPreferencesImpl(ApplicationProvider.getApplicationContext(), AppConfig())
        // Throwing on every other method makes the test fail if the view model reads any other
        // feature setting.
        val flavour = Proxy.newProxyInstance(FeatureConfig::class.java.classLoader, arrayOf(FeatureConfig::class.java)) { _, m, _ ->
            if (m.name == "getPvr") true else error(m.name)
        } as FeatureConfig
        val tracker = Proxy.newProxyInstance(EventTracker::class.java.classLoader, arrayOf(EventTracker::class.java)) { _, _, _ -> null } as EventTracker
        val settings = SettingsViewModel(prefs, flavour, tracker)

        val before = settings.isPvrAvailable()
        // As ProvisionSettingsRepository stores the provision's supported variants.
        prefs.pvrVariants = listOf("npvr").parsePvrVariants()

        // Putting the before and after values in one list makes a failure report all three results
        // together.
        assertEquals(listOf(false, true, true), listOf(before, settings.isPvrAvailable(), settings.supportsPvrVariant(PvrVariant.NPVR)))
    }
}
