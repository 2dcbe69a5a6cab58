/*
 * Extension helpers detect two authentication failures in OkHttp responses, one from a header and
 * one from body text, and expose two shared media types for building request bodies.
 */
package app.extensions

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response

private val DEF_CONTENT_TYPE: MediaType = "application/json; charset=UTF-8".toMediaType()

private val XML_CONTENT_TYPE : MediaType = "text/xml".toMediaType()

fun Response.hasInvalidTokenResponse(): Boolean {
    header("Www-Authenticate")?.let {
        return it.contains("Bearer error=\"invalid_token\"")
    } ?: run {
        return false
    }
}

fun Response.hasRemovedDeviceTokenResponse(): Boolean {
    return try {
        // peekBody reads a copy without consuming the response body, so later readers still get
        // it; any read failure counts as no match.
        peekBody(Long.MAX_VALUE).string().contains("{\"Message\":\"Box removed from user\"}")
    } catch (ex: Exception) {
        false
    }
}
fun getDefaultContentType(): MediaType = DEF_CONTENT_TYPE

fun getXmlContentType(): MediaType = XML_CONTENT_TYPE
