/*
 * Checks that UserAgentInterceptor appends its value, after a space, to a User-Agent header the
 * request already carries.
 */
package app.http

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserAgentInterceptorTest {

    @Test
    fun appendsTheAppToTheUserAgent() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse())
            val client = OkHttpClient.Builder().addInterceptor(UserAgentInterceptor("TvLive/1.0")).build()
            val url = server.url("/")
            // The response is closed because only the request the server recorded is checked.
            client.newCall(Request.Builder().url(url).header("User-Agent", "Base/1").build()).execute().close()
            assertEquals("Base/1 TvLive/1.0", server.takeRequest().getHeader("User-Agent"))
        }
    }
}
