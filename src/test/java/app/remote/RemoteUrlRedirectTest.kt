/*
 * Queues one 302 response whose Location is an app deep link. It builds the HTTP client through
 * the component's factories: the network module, a logging interceptor that passes requests
 * through, and the deep-link interceptor wrapping the redirect interceptor. It then checks that
 * RemoteUrlResolver turns the server's URL into that deep-link URI.
 */
package app.remote

import app.deeplink2.DeepLinkProvider
import app.di.DeepLinkInterceptorFactory
import app.di.RedirectInterceptorFactory
import app.di.runtime.InjectionProvider
import app.network.ChainClientFactory
import app.network.NetworkModule
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A link that redirects to an app deep link resolves to that deep link, through the deep-link client the component builds. */
@RunWith(RobolectricTestRunner::class)
class RemoteUrlRedirectTest {

    @Test
    fun redirectResolvesToDeepLink() = runBlocking {
        val server = MockWebServer()
        server.enqueue(MockResponse().setResponseCode(302).setHeader("Location", "tvlive://asset?id=42"))
        server.start()
        // The interceptor proceeds with the unchanged request, so it adds nothing to the chain.
        val logging = InjectionProvider<Interceptor> { Interceptor { it.proceed(it.request()) } }
        val client = ChainClientFactory.create(
            NetworkModule(), logging,
            DeepLinkInterceptorFactory.create(DeepLinkProvider(), RedirectInterceptorFactory.create())
        ).get()

        // server.url gives an http URL on the server's local port with the /push/link path.
        val uri = RemoteUrlResolver(client, Gson()).resolveUrl(server.url("/push/link").toString())

        assertEquals("tvlive://asset?id=42", uri.toString())
        server.shutdown()
    }
}
