/*
 * Turns every response into HTTP 200 whose body is the text true when the server returned 200 and
 * false otherwise, so callers read success from the body.
 */
package app.http

import app.extensions.getDefaultContentType
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import java.net.HttpURLConnection

class SuccessFlagInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val isSuccess = response.code == HttpURLConnection.HTTP_OK
        // The original body is discarded, so it is closed here.
        response.body?.close()
        val customBody = ResponseBody.create(
            getDefaultContentType(),
            isSuccess.toString()
        )
        return response.newBuilder()
            .body(customBody)
            .code(HttpURLConnection.HTTP_OK)
            .build()
    }
}
