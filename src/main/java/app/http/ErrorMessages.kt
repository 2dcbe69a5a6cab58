/*
 * Builds a one-line error description from an OkHttp response: request method, status code, URL
 * and the whole body.
 */
package app.http

import okhttp3.Response

fun errorMessage(response: Response): String {
    return response.exceptionMessage()
}

private fun Response.exceptionMessage(): String {
    return "A ${request.method} " +
            "returned ${code} " +
            "for call to ${request.url} " +
            "with body=${peekBody(Long.MAX_VALUE).string()}"
}
