/*
 * Builds a "Client key=…,time=…,sig=…" header value. The request body is SHA-256 hashed, then the
 * url, that hash and the current time in seconds are HMAC-SHA256 signed with the client secret.
 */
package app.auth

import okhttp3.Request
import app.norvator.tv.norvator.model.tvapi.nowInTvApi
import okio.Buffer
import okio.ByteString.Companion.toByteString
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

class ClientSecretAuthorization(
    private val clientSecret: ByteArray?,
    private val clientKey: String?,
    private val utf8: Charset
) {

    private val buffer = Buffer()

    // The buffer is reused for every request, so signing runs under one shared lock.
    fun sign(request: Request): String = synchronized(lock) {
        val path = request.url.toString()
        // With no body the buffer stays empty, so the hash covers zero bytes.
        request.body?.writeTo(buffer)
        val bodyHash = buffer.sha256().toUnpaddedBase64()
        buffer.clear()
        val time = TimeUnit.MILLISECONDS.toSeconds(nowInTvApi)
        // The url, hash and seconds are joined with no separators between them.
        val stringToSign = String.format("%s%s%s", path, bodyHash, time.toString())
        buffer.writeString(stringToSign, utf8)
        // A null secret gives an empty sig rather than failing.
        val tStringToSign = clientSecret?.let { buffer.hmacSha256(it.toByteString()).toUnpaddedBase64() } ?: ""
        buffer.clear()

        String.format("Client key=%s,time=%s,sig=%s", clientKey, time, tStringToSign)
    }

    fun isConfigured() = clientSecret != null && !clientKey.isNullOrBlank()

    companion object {
        private val lock = Any()
    }
}
