package identification

/**
 * The client id that identifies this device to the DRM and device services, and its encrypted
 * form (the value with the salt and iv it was encrypted with) once ClientIdEncryptor has run.
 */
data class ClientIdentification(
    val clientId: String,
    val encryptedValue: String? = null,
    val salt: String? = null,
    val iv: String? = null,
)
