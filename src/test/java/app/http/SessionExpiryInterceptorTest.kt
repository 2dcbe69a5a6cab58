/*
 * Checks SessionExpiryInterceptor on a session answer: the X-Expires-After value appears in the
 * body as token_expiry, and the X-Environment and tvapi-node headers are saved through
 * AppPreferences.
 */
package app.http

import app.config.AppPreferences
import java.lang.reflect.Proxy
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionExpiryInterceptorTest {

    @Test
    fun sessionAnswerKeepsEnvironmentAndNodeAndGetsTheTokenExpiry() {
        val saved = mutableMapOf<String, Any?>()
        // The proxy records each preference call's first argument under the method name and
        // returns null; a repeated call with the same name overwrites the earlier value.
        val prefs = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppPreferences::class.java)) { _, method, args ->
            saved[method.name] = args?.firstOrNull()
            null
        } as AppPreferences
        MockWebServer().use { server ->
            server.enqueue(
                MockResponse().setBody("""{"token":"t1"}""")
                    .addHeader("X-Expires-After", "3600").addHeader("X-Environment", "prod").addHeader("tvapi-node", "node-7")
            )
            val client = OkHttpClient.Builder().addInterceptor(SessionExpiryInterceptor(prefs)).build()

            val body = client.newCall(Request.Builder().url(server.url("/v1/session")).build()).execute().body!!.string()

            // 3600 comes from the X-Expires-After header; the served body held only the token.
            assertEquals(3600, JSONObject(body).getInt("token_expiry"))
            assertEquals("prod", saved["setEnvironment"])
            assertEquals("node-7", saved["setTvApiNode"])
        }
    }
}
