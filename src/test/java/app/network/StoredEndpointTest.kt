package app.network

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.config.AppPreferencesImpl
import app.http.UserAgentInterceptor
import app.norvator.tv.norvator.model.tvapi.provision.LoginParameters
import config.AppConfig
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.tvapi.TvApiStandIn

@RunWith(RobolectricTestRunner::class)
class StoredEndpointTest {

    @Test
    fun theStoredEndpointWinsOverTheFlavourAndRetrofitCallsIt() = runBlocking {
        val server = TvApiStandIn()
        val base = server.start()
        try {
            val context = ApplicationProvider.getApplicationContext<Context>()
            val config = AppConfig()
            val prefs = AppPreferencesImpl(context, config)
            prefs.endpoint = base
            val module = NetworkModule()

            // The endpoint the DI hands to the Retrofit builders.
            val endpoint = SharedPrefsStringProvider.provideString(module, prefs, config)
            assertEquals(base, endpoint)

            // This interceptor proceeds with the request unchanged, so only the endpoint decides
            // where the call goes.
            val api = module.createTvapiService(Interceptor { it.proceed(it.request()) },
                UserAgentInterceptor("test"), prefs, endpoint)
            val provision = api.provision(LoginParameters(deviceType = "AndroidPhone", deviceModel = "robolectric", langCode = "en"))
            assertNotNull(provision.session?.provisionData)
        } finally {
            server.stop()
        }
    }
}
