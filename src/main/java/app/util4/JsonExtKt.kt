/*
 * Helpers that turn JSON nulls and the literal text "null" into Kotlin null.
 */
package app.util4

import org.json.JSONObject

fun normalizeNullString(value: String?): String? = value.nullIfLiteralNull()

private fun String?.nullIfLiteralNull(): String? =
        if (this == "null") null else this


fun JSONObject.getLongOrNull(key: String): Long? {
    // isNull is true for a missing key as well as JSONObject.NULL, so neither case throws.
    if (isNull(key)) return null
    return getLong(key)
}

fun JSONObject.getStringOrNull(key: String): String? {
    if (isNull(key)) return null
    return getString(key)
}
