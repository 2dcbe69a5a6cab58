/*
 * Round-trips a client id through ClientIdEncryptor: the encrypted value must differ from the
 * input, and decrypting it with the returned salt and IV under the same secret must give the id
 * back.
 */
package app.drm

import identification.ClientIdentification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class ClientIdEncryptorTest {

    @Test
    fun theEncryptedClientIdDecryptsWithTheSameSecret() {
        val encryptor = ClientIdEncryptor("device-secret", CryptoHelper())
        val encrypted = encryptor.encryptIdentification(ClientIdentification("client-42"))

        assertNotEquals("client-42", encrypted.encryptedValue)
        assertEquals("client-42", encryptor.decryptClientId(encrypted.encryptedValue!!, encrypted.salt!!, encrypted.iv!!))
    }
}
