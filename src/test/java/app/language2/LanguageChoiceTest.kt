/*
 * Checks LanguageManager's language choice. The language is stored in the real preferences, and
 * the model flow then marks it as chosen while still offering both languages. The preferences are
 * seeded with two languages. A throwing ApiProviders proxy makes the test fail if any API method
 * is called. The main looper is idled so that the preference listeners can update the model.
 */
package app.language2

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.api.ApiProviders
import app.config.AppPreferencesImpl
import com.google.gson.Gson
import config.AppConfig
import java.lang.reflect.Proxy
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings.SettingsRepository

/** Settings' language choice: the languages offered and the chosen one come from the preferences. */
@RunWith(RobolectricTestRunner::class)
class LanguageChoiceTest {

    @Test
    fun choosingALanguageStoresItAndMarksItInTheChoice() = runBlocking {
        val prefs = AppPreferencesImpl(ApplicationProvider.getApplicationContext(), AppConfig())
        prefs.availableLanguages = listOf("en_US", "cs_CZ")
        prefs.languageCode = "en_US"
        // Every call on this proxy throws, so the test fails if choosing a language reaches the
        // API.
        val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ApiProviders::class.java)) { _, _, _ ->
            error("no settings are posted")
        } as ApiProviders
        // The scope is handed to the manager and cancelled at the end.
        val scope = CoroutineScope(Dispatchers.IO)
        val manager = LanguageManager(prefs, SettingsRepository(prefs, api, Gson()), scope, MutableStateFlow(Locale.ENGLISH))

        // setLanguage is expected to report true when it is given an offered code.
        assertEquals(true, manager.setLanguage("cs_CZ"))

        // Preference change listeners are called on the main looper, which this thread runs.
        var model = manager.modelFlow.first()
        // The model is polled up to 50 times with 100 ms sleeps, about five seconds in all. The
        // main looper is idled each time so that pending listener callbacks run, and the loop
        // stops at the first model naming the new language.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            model = manager.modelFlow.first()
            if (model.chosenLanguage == "Čeština") break
            Thread.sleep(100)
        }
        assertEquals("Čeština", model.chosenLanguage)
        assertEquals("cs_CZ", prefs.languageCode)
        // Exactly one entry is marked, and it is the new code, so the old choice was unmarked.
        assertEquals(listOf("cs_CZ"), model.availableLanguages.filter { it.isChosen }.map { it.code })
        // The choice changes the marks, not the list of languages offered.
        assertEquals(2, model.availableLanguages.size)
        scope.cancel()
    }
}
