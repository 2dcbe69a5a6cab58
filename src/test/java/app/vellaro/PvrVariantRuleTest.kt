/*
 * Checks that NpvrManager2.resolvePvrVariant gives NONE for fresh preferences and NPVR once
 * pvrVariants lists it. With NPVR set, isPvrEnabled must match AppConfig's pvr flag.
 */
package app.vellaro

import androidx.test.core.app.ApplicationProvider
import app.config.AppPreferencesImpl
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PvrVariantRuleTest {

    @Test
    fun recordingsFollowTheVariantsTheTokenOffers() {
        val prefs = AppPreferencesImpl(ApplicationProvider.getApplicationContext(), AppConfig())
        assertEquals(PvrVariant.NONE, NpvrManager2.resolvePvrVariant(prefs))

        // Setting the preference list alone changes the resolved variant.
        prefs.pvrVariants = listOf(PvrVariant.NPVR)
        assertEquals(PvrVariant.NPVR, NpvrManager2.resolvePvrVariant(prefs))
        assertEquals(AppConfig().pvr, NpvrManager2.isPvrEnabled(AppConfig(), prefs))
    }
}
