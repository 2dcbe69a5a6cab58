/*
 * Encrypts and decrypts a client ID with the held secret through the crypto helper. With no
 * secret, decryption returns null and encryption returns the identification unchanged.
 */
package app.drm

import identification.ClientIdentification

open class ClientIdEncryptor(
    private var secret: String?,
    private val crypto: CryptoHelper,
) {

    open fun decryptClientId(encryptedClientId: String, salt: String, iv: String): String? =
        this.secret?.let { crypto.decrypt(encryptedClientId, it, salt, iv) }

    open fun encryptIdentification(clientIdentification: ClientIdentification): ClientIdentification {
        return if (this.secret == null) clientIdentification
        else crypto.encrypt(clientIdentification.clientId, this.secret!!).run {
            // Copies the identification, taking the encrypted value, salt and iv from the
            // encryption result's entries under those same names.
            clientIdentification.copy(
                encryptedValue = this["encryptedValue"],
                salt = this["salt"],
                iv = this["iv"],
            )
        }
    }
}
