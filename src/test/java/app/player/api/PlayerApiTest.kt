/*
 * Signs in to the local server over raw HTTP the way the app does, then calls PlayerApi through
 * Retrofit to check the play answer. post sends a JSON body, adds a bearer header when a token is
 * given, and parses the reply as a JSON object. Login takes two calls to auth/login: one returns a
 * ticket, and the next sends that ticket back with the answers to get an SSO token. The session
 * call turns the SSO token into a bearer token, which an interceptor adds to every Retrofit
 * request.
 */
package app.player.api

import app.network.gson.GsonConverterFactory
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import stubs.tvapi.TvApiStandIn

class PlayerApiTest {

    private val http = OkHttpClient()

    /**
     * url is absolute and body is sent as given. execute blocks, use closes the response, and a
     * reply that is not a JSON object throws.
     */
    private fun post(url: String, body: String, token: String? = null): JsonObject {
        val request = Request.Builder().url(url).post(body.toRequestBody("application/json".toMediaType()))
            .apply { token?.let { header("Authorization", "Bearer $it") } }.build()
        return http.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    @Test
    fun thePlayAnswerGivesTheStreamOfTheAsset() = runBlocking {
        val server = TvApiStandIn()
        val base = server.start()
        try {
            // Sign in as the app does: the login form, then a session from its SSO token.
            val ticket = post("${base}auth/login", """{"provisionData":""}""").get("ticket").asString
            val sso = post("${base}auth/login", """{"ticket":"$ticket","answers":{"username":"viewer@example.com","password":"secret123"}}""")
                .get("ssoToken").asString
            val token = post("${base}session", """{"ssoToken":"$sso","deviceSerial":"test-device"}""").get("token").asString

            // Reuses the test's client with an added interceptor. Retrofit needs a base URL ending
            // in a slash, which the URL templates above also assume.
            val api = Retrofit.Builder().baseUrl(base)
                .client(http.newBuilder().addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }.build())
                .addConverterFactory(GsonConverterFactory.createDefault())
                .build().create(PlayerApi::class.java)
            val mediaUrl = api.playAsset("film-harbour", MediaParametersRequest(null, "WIFI", null))

            // The stream must be served from the same server and named after the asset id; the URL
            // is printed if this fails.
            assertTrue(mediaUrl.url, mediaUrl.url.startsWith(base) && mediaUrl.url.endsWith("/film-harbour.wav"))
            assertEquals("WAV", mediaUrl.mediaType)
        } finally {
            server.stop()
        }
    }
}
