/*
 * Runs TvApiStandIn with a limit of two devices and calls it over HTTP. Two sessions fill the
 * limit, and a third is refused with 403. One device is then removed through DeviceRepositoryImpl,
 * which is built on a Retrofit TvApiService that sends the first session's bearer token. After
 * that, the device list and a new third session must both reflect the freed slot.
 */
package app.devices.repository

import androidx.test.core.app.ApplicationProvider
import app.api.ApiProviders
import app.cacheregistry.CacheInvalidator
import app.config.AppPreferencesImpl
import app.di2.LoginRedirector
import app.network.gson.GsonConverterFactory
import com.google.gson.JsonParser
import config.AppConfig
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import stubs.tvapi.TvApiStandIn
import tvapi.StopMarkerApi
import tvapi.TvApiService

@RunWith(RobolectricTestRunner::class)
class DeviceRemovalTest {

    private val http = OkHttpClient()

    private fun post(url: String, body: String): okhttp3.Response =
        http.newCall(Request.Builder().url(url).post(body.toRequestBody("application/json".toMediaType())).build()).execute()

    @Test
    fun removingADeviceAtTheLimitLetsANewDeviceSignIn() = runBlocking {
        val server = TvApiStandIn(deviceLimit = 2)
        val base = server.start()
        try {
            // Signs in in two steps: a ticket for an empty provisionData, then that ticket with
            // username and password for an SSO token. It then opens a session for the given device
            // serial, and the caller closes the response.
            fun session(device: String): okhttp3.Response {
                val ticket = post("${base}auth/login", """{"provisionData":""}""").use { JsonParser.parseString(it.body!!.string()).asJsonObject.get("ticket").asString }
                val sso = post("${base}auth/login", """{"ticket":"$ticket","answers":{"username":"viewer@example.com","password":"secret123"}}""")
                    .use { JsonParser.parseString(it.body!!.string()).asJsonObject.get("ssoToken").asString }
                return post("${base}session", """{"ssoToken":"$sso","deviceSerial":"$device"}""")
            }
            // The phone's session token authorises the removal below.
            val token = session("phone").use { JsonParser.parseString(it.body!!.string()).asJsonObject.get("token").asString }
            session("tablet").close()
            assertEquals(403, session("tv").use { it.code })

            val api = Retrofit.Builder().baseUrl(base)
                .client(http.newBuilder().addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }.build())
                .addConverterFactory(GsonConverterFactory.createDefault())
                .build().create(TvApiService::class.java)
            // Only the TV API is provided; the stop-marker API throws if it is used.
            val webRequest = object : ApiProviders {
                override fun getTvApiRestApi(): TvApiService = api
                override fun getTvApiStopMarkersRestApi(): StopMarkerApi = throw UnsupportedOperationException()
                override fun clearCache() {}
            }
            val context = ApplicationProvider.getApplicationContext<android.app.Application>()
            val prefs = AppPreferencesImpl(context, AppConfig()).apply { setLoggedIn(true) }
            val devices = DeviceRepositoryImpl(webRequest, LoginRedirector(context, prefs, Any::class.java), prefs, CacheInvalidator())

            // Removing the tablet returns the devices that are left, here only the phone, so the
            // tv now fits under the limit of two.
            assertEquals(listOf("phone"), devices.removeDeviceById("tablet").map { it.id })
            assertEquals(200, session("tv").use { it.code })
        } finally {
            server.stop()
        }
    }
}
