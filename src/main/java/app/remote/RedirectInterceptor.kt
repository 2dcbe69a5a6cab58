/*
 * Passes each request on and, when the answer is a 302 with a Location header, returns a 200 copy
 * whose body is that location text; anything else, or a failure while rewriting, yields the
 * original response.
 */
package app.remote

import android.net.Uri
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Turns a 302 redirect into a 200 response whose body is the redirect location.
 */
class RedirectInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        if (originalResponse.code != 302) return originalResponse
        val location = originalResponse.header("Location") ?: return originalResponse
        return try {
            val uri = Uri.parse(location)
            val newResponse = originalResponse.newBuilder()
                .code(200)
                .body(uri.toString().toResponseBody(null))
                .build()
            // The original body is closed only after the new response, which carries its own body,
            // has been built.
            originalResponse.body?.close()
            newResponse
        } catch (e: Exception) {
            e.printStackTrace()
            originalResponse
        }
    }

    companion object
}
