/*
 * Checks a session token with a bearer-authenticated GET to the "session" path under the base URL
 * and reads the response body as a boolean.
 */
package app.network

import app.cache.setBearerHeader
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class TvapiSessionValidator(
    private val okHttpClient: OkHttpClient,
    tvapiBaseUrl: String,
) {

    /**
     * toHttpUrl throws on a malformed base URL, so a bad URL fails at construction, not per call.
     */
    private val url = tvapiBaseUrl.toHttpUrl().newBuilder().addPathSegment("session").build()

    fun isSessionValid(token: String?): Boolean {
        if (token.isNullOrBlank()) return false

        val request = Request.Builder()
            .url(url)
            .get()
            .setBearerHeader(token)
            .build()

        try {
            // A blocking call, so it must run off the main thread. Any exception during the call
            // is caught and yields false.
            okHttpClient.newCall(request).execute().use { response ->
                val body = response.peekBody(Long.MAX_VALUE).string()
                // Only "true", ignoring case, gives true; "1" or a JSON object give false.
                return body.toBoolean()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
