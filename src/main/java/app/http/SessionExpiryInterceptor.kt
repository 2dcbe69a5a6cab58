/*
 * Post-processes only responses whose URL has a "session" path segment: headers are saved into
 * AppPreferences first, then the body is rewritten; all other responses pass through untouched.
 */
package app.http

import app.config.AppPreferences
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject

/**
 * For session responses, stores the environment and tvapi-node headers and copies the
 * X-Expires-After header into the response body as "token_expiry".
 */
class SessionExpiryInterceptor(private val sharedPrefs: AppPreferences) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Matches a whole segment, so /api/session/x matches but /sessions does not.
        val isSession = response.request.url.pathSegments.any { it == "session" }
        if (!isSession) return response

        val expiresAfter = response.header("X-Expires-After")
        sharedPrefs.setEnvironment(response.header("X-Environment"))
        saveNodeHeader(response.header("tvapi-node"))

        // peekBody buffers a copy, leaving the original stream unread.
        val body = response.peekBody(Long.MAX_VALUE)
        val bodyString = body.string()
        val contentType = body.contentType()
        val updatedBody = try {
            // A non-numeric X-Expires-After makes toInt throw, which falls back below; e.g. 3600
            // yields "token_expiry":3600.
            val respJson = JSONObject(bodyString).accumulate("token_expiry", expiresAfter?.toInt())
            respJson.toString().toResponseBody(contentType)
        } catch (e: Exception) {
            // Any failure, including a body that is not a JSON object, keeps the original text.
            bodyString.toResponseBody(contentType)
        }
        return response.newBuilder().body(updatedBody).build()
    }

    private fun saveNodeHeader(tvApiNodeHeader: String?) {
        if (!tvApiNodeHeader.isNullOrBlank()) {
            sharedPrefs.setTvApiNode(tvApiNodeHeader)
        }
    }
}
