/*
 * Sets ALPN protocols on TLS sockets and reads back the negotiated one; buildIfSupported returns
 * null when the runtime lacks these APIs.
 */
package app.tls.jdk9

import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import javax.net.ssl.SSLSocket

/**
 * Delegates to JDK 9+'s new APIs (via SSLSocket#getApplicationProtocol and
 * SSLParameters#setApplicationProtocols).
 */
open class Jdk9Platform : Platform() {

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        val sslParameters = sslSocket.sslParameters
        sslParameters.applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()
        // getSSLParameters returns a copy, so the edited parameters must be set back to take
        // effect.
        sslSocket.sslParameters = sslParameters
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return try {
            // An empty string means nothing was negotiated and is mapped to null.
            sslSocket.applicationProtocol?.takeIf { it.isNotEmpty() }
        } catch (_: UnsupportedOperationException) {
            null
        }
    }

    companion object {
        // Java 9+ by version number; otherwise probe for SSLSocket#getApplicationProtocol
        private val isAvailable: Boolean =
            System.getProperty("java.specification.version")?.toIntOrNull()?.let { it >= 9 } ?: try {
                // Reached only when the version is absent or non-integer, such as "1.8"; getMethod
                // throws instead of returning null.
                SSLSocket::class.java.getMethod("getApplicationProtocol") != null
            } catch (_: NoSuchMethodException) {
                false
            }

        fun buildIfSupported(): Jdk9Platform? = if (isSupported()) Jdk9Platform() else null

        fun isSupported(): Boolean = isAvailable
    }
}
