/*
 * Map helpers: one copies a map keeping only entries whose key and value are both non-null, the
 * other looks up a String key ignoring case.
 */
package app.util4

import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

/**
 * The result is a HashMap, so the source's iteration order is not kept.
 */
fun <K, V> Map<out K?, V?>.withoutNullEntries(): Map<K, V> {
    val result = HashMap<K, V>()
    val filtered: MutableMap<K?, V?> = LinkedHashMap()

    for ((key, value) in entries) {
        if (key != null && value != null) {
            filtered[key] = value
        }
    }

    for ((key, value) in filtered) {
        result[key!!] = value!!
    }

    return result
}

fun <T : Any> Map<String, T?>.getIgnoreCase(key: String?): T? {
    // Linear scan over lowercased keys in Locale.ROOT; the first match in iteration order wins,
    // and a null key never matches.
    for (string in keys) {
        if (string?.lowercase(Locale.ROOT) == key?.lowercase(Locale.ROOT)) {
            return get(string)
        }
    }

    return null
}
