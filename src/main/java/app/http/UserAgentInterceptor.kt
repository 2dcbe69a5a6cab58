/*
 * Appends a space and the configured text to each request's User-Agent header before passing the
 * request on.
 */
package app.http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor which appends a value to an existing HTTP User-Agent header.
 */
class UserAgentInterceptor(

    private val userAgentAppend: String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val headers = chain.request().headers.newBuilder()
        // Only an existing header is extended, so "okhttp" with "app" gives "okhttp app"; when the
        // request has no User-Agent, none is added.
        headers["User-Agent"]
            ?.let { StringBuilder(it) }
            ?.apply { append(" ${userAgentAppend}") }
            ?.let { headers["User-Agent"] = it.toString() }
        return chain.proceed(
            chain.request().newBuilder()
                .headers(headers.build())
                .build()
        )
    }
}
