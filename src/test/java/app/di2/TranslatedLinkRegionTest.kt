/*
 * Checks that TranslatorImpl fills a link from the preferences alone. With the language code cs_CZ
 * and the country CZ, the [LANG2] marker becomes cs, and tldCountry=CZ is added as the query.
 */
package app.di2

import androidx.test.core.app.ApplicationProvider
import app.config.AppPreferencesImpl
import app.translations.TranslationsStore
import config.AppConfig
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kefirsf.bb.BBProcessorFactory
import org.robolectric.RobolectricTestRunner

/** A translated link (terms, privacy, logos) carries the country of the region chosen at sign-in. */
@RunWith(RobolectricTestRunner::class)
class TranslatedLinkRegionTest {

    @Test
    fun linkGetsTheLanguageAndTheSelectedRegionsCountry() = runBlocking {
        val prefs = AppPreferencesImpl(ApplicationProvider.getApplicationContext(), AppConfig())
        prefs.languageCode = "cs_CZ"
        prefs.selectedCountry = "CZ"
        // Any call on the store throws, so building a link must never read translations.
        val store = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TranslationsStore::class.java)) { _, _, _ ->
            error("a link needs no translations")
        } as TranslationsStore
        val translator = TranslatorImpl(store, prefs, AppConfig(), BBProcessorFactory.getInstance().create())

        assertEquals("https://tv.example/terms/cs?tldCountry=CZ", translator.fetchTranslationAsync("https://tv.example/terms/[LANG2]"))
    }
}
