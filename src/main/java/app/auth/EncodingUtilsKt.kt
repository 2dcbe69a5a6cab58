package app.auth

import okio.ByteString

// Base64 of the bytes with the '=' padding stripped.
fun ByteString.toUnpaddedBase64() = run {
    val base64 = base64()
    // Every '=' is removed, e.g. "YQ==" becomes "YQ".
    base64.replace("=", "")
}
