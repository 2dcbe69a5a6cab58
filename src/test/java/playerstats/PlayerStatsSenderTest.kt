package playerstats

import app.api.ApiProviders
import app.devices.repository.StatsReporter
import app.network.gson.GsonConverterFactory
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import com.google.gson.JsonParser
import kotlinx.coroutines.coroutineScope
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
class PlayerStatsSenderTest {

    private val http = OkHttpClient()

    private fun post(url: String, body: String) = http.newCall(
        Request.Builder().url(url).post(body.toRequestBody("application/json".toMediaType())).build()
    ).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }

    @Test
    fun aPlayerErrorReachesTheStatsEndpoint() = runBlocking {
        val server = TvApiStandIn()
        val base = server.start()
        try {
            val ticket = post("${base}auth/login", """{"provisionData":""}""").get("ticket").asString
            val sso = post("${base}auth/login", """{"ticket":"$ticket","answers":{"username":"viewer@example.com","password":"secret123"}}""")
                .get("ssoToken").asString
            val token = post("${base}session", """{"ssoToken":"$sso","deviceSerial":"test-device"}""").get("token").asString
            val api = Retrofit.Builder().baseUrl(base)
                .client(http.newBuilder().addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }.build())
                .addConverterFactory(GsonConverterFactory.createDefault())
                .build().create(TvApiService::class.java)
            val webRequest = object : ApiProviders {
                override fun getTvApiRestApi(): TvApiService = api
                override fun getTvApiStopMarkersRestApi(): StopMarkerApi = throw UnsupportedOperationException()
                override fun clearCache() {}
            }

            // The sender posts from its scope; coroutineScope returns once the post is done.
            coroutineScope {
                PlayerStatsSender(StatsReporter(webRequest), this).sendError(
                    PlayerStatsContext.PLAYER, "500", "sg.ui.error.player", null, ErrorLevel.ERROR, null, null
                )
            }

            assertEquals(1, server.accounts.find("viewer@example.com")!!.statsEvents)
        } finally {
            server.stop()
        }
    }
}
