/*
 * Points the preferences' translations URL at a TvApiStandIn server and builds the translation
 * request and repository the way NetworkModule does. TranslationsLoader then loads English into a
 * TranslationsRepository, and a TranslatorImpl over that same store must translate the sign-in key
 * to Sign in.
 */
package app.translations

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.config.AppPreferencesImpl
import app.di2.TranslatorImpl
import app.http.UserAgentInterceptor
import app.network.NetworkModule
import config.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kefirsf.bb.BBProcessorFactory
import org.robolectric.RobolectricTestRunner
import stubs.tvapi.TvApiStandIn

/** The welcome screen's texts come translated once the provision's translations url is loaded. */
@RunWith(RobolectricTestRunner::class)
class StartTranslationsTest {

    @Test
    fun theWelcomeSignInIsTranslatedAfterLoadingFromTheProvisionUrl() = runBlocking {
        val server = TvApiStandIn()
        val base = server.start()
        try {
            val context = ApplicationProvider.getApplicationContext<Context>()
            val prefs = AppPreferencesImpl(context, AppConfig())
            // The stored URL keeps the [LANG] placeholder, and loadTranslations below is given en
            // as the language.
            prefs.translationsBaseUrl = "${base}translations/[LANG]"
            val module = NetworkModule()
            val request = module.createTranslationRequest(Interceptor { it.proceed(it.request()) },
                UserAgentInterceptor("test"), prefs, base)
            // Dispatchers.Unconfined runs the repository's coroutines on the calling thread until
            // their first suspension, which keeps the loading in step with the test.
            val store = TranslationsRepository(context, CoroutineScope(Dispatchers.Unconfined))
            TranslationsLoader(store, module.createTranslationRepository(request), prefs).loadTranslations("en")

            // The translator reads the same store the loader filled, which is what links the load
            // to the translation checked below.
            val translator = TranslatorImpl(store, prefs, AppConfig(), BBProcessorFactory.getInstance().create())
            assertEquals("Sign in", translator.translate("sg.ui.action.signin"))
        } finally {
            server.stop()
        }
    }
}
