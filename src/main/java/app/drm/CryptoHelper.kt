package app.drm

import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES (CBC, PKCS5 padding) with a key derived from a secret and a random salt (PBKDF2). The
 * encrypted value, salt and iv travel as Base64 text.
 */
open class CryptoHelper {

    /**
     * Returns "encryptedValue", "salt" and "iv".
     */
    open fun encrypt(value: String, secret: String): Map<String, String> {
        val random = SecureRandom()
        val salt = ByteArray(SALT_LENGTH).also { random.nextBytes(it) }
        val iv = ByteArray(IV_LENGTH).also { random.nextBytes(it) }
        val cipher = cipher(Cipher.ENCRYPT_MODE, secret, salt, iv)
        val encoder = Base64.getEncoder()
        return mapOf(
            "encryptedValue" to encoder.encodeToString(cipher.doFinal(value.toByteArray(Charsets.UTF_8))),
            "salt" to encoder.encodeToString(salt),
            "iv" to encoder.encodeToString(iv),
        )
    }

    /**
     * Null when the value can't be decrypted with this secret, salt and iv.
     */
    open fun decrypt(encryptedValue: String, secret: String, salt: String, iv: String): String? = try {
        val decoder = Base64.getDecoder()
        val cipher = cipher(Cipher.DECRYPT_MODE, secret, decoder.decode(salt), decoder.decode(iv))
        String(cipher.doFinal(decoder.decode(encryptedValue)), Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }

    private fun cipher(mode: Int, secret: String, salt: ByteArray, iv: ByteArray): Cipher {
        val keySpec = PBEKeySpec(secret.toCharArray(), salt, ITERATIONS, KEY_LENGTH)
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(keySpec).encoded
        return Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        }
    }

    private companion object {
        const val SALT_LENGTH = 16
        const val IV_LENGTH = 16
        const val ITERATIONS = 10_000
        const val KEY_LENGTH = 256
    }
}
