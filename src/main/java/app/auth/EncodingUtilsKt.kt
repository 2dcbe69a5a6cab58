package app.auth

import app.bytes2.h_2

// Base64 of the bytes with the '=' padding stripped.
fun h_2.toUnpaddedBase64() = run {
    val base64 = b()
    // Every '=' is removed, e.g. "YQ==" becomes "YQ".
    base64.replace("=", "")
}
