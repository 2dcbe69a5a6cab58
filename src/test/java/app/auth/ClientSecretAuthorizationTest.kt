/*
 * Rebuilds the expected authorization header independently and compares it with
 * ClientSecretAuthorization's output. The expected header is an HMAC-SHA256, keyed with the client
 * secret, over the URL, the unpadded Base64 SHA-256 of the body and the header's own timestamp.
 */
package app.auth

import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test

class ClientSecretAuthorizationTest {

    @Test
    fun signsPathBodyHashAndTimeWithTheClientSecret() {
        val secret = "s3cret".toByteArray()
        val url = "https://auth.example/login"
        val body = """{"user":"a"}"""
        val request = Request.Builder().url(url).post(body.toRequestBody("application/json".toMediaType())).build()

        val header = ClientSecretAuthorization(secret, "key1", Charsets.UTF_8).sign(request)

        // The time is read back from the header itself, so the test needn't control the clock.
        val time = Regex("time=(\\d+)").find(header)!!.groupValues[1]
        val encoder = Base64.getEncoder().withoutPadding()
        val bodyHash = encoder.encodeToString(MessageDigest.getInstance("SHA-256").digest(body.toByteArray()))
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
        val sig = encoder.encodeToString(mac.doFinal("$url$bodyHash$time".toByteArray()))
        assertEquals("Client key=key1,time=$time,sig=$sig", header)
    }
}
