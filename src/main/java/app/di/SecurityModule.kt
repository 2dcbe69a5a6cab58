package app.di

import java.nio.charset.Charset
import javax.crypto.Cipher

/**
 * Security bindings: the cipher that decrypts the fingerprint service's AES/CBC payloads, and the
 * client credentials that sign TV API requests. No client secret or key ships with this build, so
 * ClientSecretAuthorization reports itself not configured and requests go unsigned.
 */
class SecurityModule {
    fun provideCipher(): Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")

    fun provideClientSecret(): ByteArray? = null

    fun provideClientKey(): String? = null

    fun provideCharset(): Charset = Charsets.UTF_8
}
