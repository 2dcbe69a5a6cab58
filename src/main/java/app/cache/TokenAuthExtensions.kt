/*
 * OkHttp helpers for interceptors: they set a single Bearer Authorization header, match the
 * request host, and proceed down the chain with retries. proceedWithRetry retries only on
 * timeouts, connection failures and NetworkException, sleeping the calling thread between tries;
 * other exceptions stop it at once. Without a response it returns the synthetic invalid-token 400
 * response.
 */
package app.cache

import app.norvator.tv.norvator.model.tvapi.NetworkException
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.net.ConnectException
import java.net.SocketTimeoutException

fun Request.Builder.setBearerHeader(token: String) = setAuthorizationHeader(String.format("%s %s", "Bearer", token))

fun Request.Builder.setAuthorizationHeader(value: String): Request.Builder = apply {
    // Removing the header first leaves exactly one Authorization header, even when the builder
    // already had one.
    removeHeader("Authorization")
    addHeader("Authorization", value)
}

fun Request.bearerRequest(token: String) =
    newBuilder().setBearerHeader(token).build()

fun Request.buildUnauthenticatedResponse(): Response = Response.Builder()
    .request(this)
    .addHeader("Www-Authenticate", "Bearer error=\"invalid_token\"")
    .code(400)
    .protocol(Protocol.HTTP_2)
    .message("")
    .body(ResponseBody.create(null, ""))
    .build()

fun Interceptor.Chain.isHostMatch(tvapiHost: String) =
    request().url.host == tvapiHost

fun Request.proceedWithRetry(chain: Interceptor.Chain): Response {
    var response: Response? = null
    var tries = 0
    do {
        try {
            response = chain.proceed(this)
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is SocketTimeoutException || e is ConnectException || e is NetworkException) {
                // With five attempts and 5000 ms per sleep, a host that keeps timing out blocks
                // this thread for 25 seconds plus the time of the five failed attempts.
                ++tries
                Thread.sleep(DELAY.toLong())
            } else break
        }

    } while (response == null && tries < NUMBER_OF_ATTEMPTS)
    return response ?: buildUnauthenticatedResponse()
}

private const val TAPI_ASPX = "tapi.aspx"
private const val NUMBER_OF_ATTEMPTS = 5
private const val DELAY: Long = 5000
