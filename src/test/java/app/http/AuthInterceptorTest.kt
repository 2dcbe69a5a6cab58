/*
 * Checks that AuthInterceptor recovers from a 401 whose Www-Authenticate header reports an invalid
 * token. The session is revalidated, the original call is retried with the new token, and the
 * tvapi-node header from the rejected answer ends up in the preferences. A proxied AuthSession and
 * a MockWebServer dispatcher share the mutable token, so the server accepts a call only once the
 * session has switched to "fresh".
 */
package app.http

import androidx.test.core.app.ApplicationProvider
import app.config.AppPreferencesImpl
import app.config.ExOkHttpClientProvider
import app.navbar.AuthSession
import app.navbar.BackoffOsdState
import app.network.TvapiSessionValidator
import config.AppConfig
import java.lang.reflect.Proxy
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthInterceptorTest {

    @Test
    fun anInvalidTokenIsRevalidatedAndTheCallRetriedWithTheNewOne() {
        // The session's token is "old"; logging in again (loginToken) gives "fresh".
        var token = "old"
        // A dynamic proxy stands in for AuthSession: getToken returns the current token,
        // getLoginToken returns "fresh" and makes it current, and any other method returns null.
        val session = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthSession::class.java)) { _, method, _ ->
            when (method.name) {
                "getToken" -> token
                "getLoginToken" -> "fresh".also { token = it }
                else -> null
            }
        } as AuthSession
        val prefs = AppPreferencesImpl(ApplicationProvider.getApplicationContext(), AppConfig())
        MockWebServer().use { server ->
            server.dispatcher = object : Dispatcher() {
                // The session endpoint answers "true" only for the fresh bearer. Any other path
                // answers the assets body for the fresh bearer and a 401 carrying node-2
                // otherwise, so the first call with "old" always fails.
                override fun dispatch(request: RecordedRequest): MockResponse {
                    val bearer = request.getHeader("Authorization")
                    return when {
                        request.path == "/v1/session" -> MockResponse().setBody((bearer == "Bearer fresh").toString())
                        bearer == "Bearer fresh" -> MockResponse().setBody("""{"assets":[]}""")
                        else -> MockResponse().setResponseCode(401).addHeader("tvapi-node", "node-2")
                            .addHeader("Www-Authenticate", "Bearer error=\"invalid_token\"")
                            .setBody("""{"message":"Session missing or expired","label":"sg.ui.error.session.expired"}""")
                    }
                }
            }
            val base = server.url("/v1/").toString()
            // Pass-through interceptors fill the client's other two slots, so only AuthInterceptor
            // changes the call.
            val noOp = Interceptor { it.proceed(it.request()) }
            val interceptor = AuthInterceptor(session, TvapiSessionValidator(OkHttpClient(), base), BackoffOsdState(), prefs, base)
            val client = ExOkHttpClientProvider.createAuthClient(noOp, noOp, interceptor)

            val response = client.newCall(Request.Builder().url(base + "assets").build()).execute()

            // The expected results follow from the dispatcher. A 200 with the assets body is
            // possible only with "Bearer fresh", so the call was retried after the relogin.
            // "node-2" is sent only on the 401, so the interceptor read the rejected answer.
            assertEquals(200, response.code)
            assertEquals("""{"assets":[]}""", response.body!!.string())
            assertEquals("node-2", prefs.getTvApiNode())
        }
    }
}
