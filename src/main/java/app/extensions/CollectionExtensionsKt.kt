/*
 * Helpers that tolerate null lists and collections, and that build maps or lists while skipping
 * null values.
 */
package app.extensions

fun <T> List<T>?.containsOrFalse(element: T): Boolean {
    return if (this != null) {
        this.contains(element)
    } else {
        false
    }
}

fun <T> Collection<T>?.isNotNullAndNotEmpty(): Boolean = this != null && !this.isEmpty()

inline fun <K, V> pairsToMap(vararg pairs: Pair<K?, V?>): Map<K, V> {
    val capacity = pairs.size
    val map = HashMap<K, V>(capacity)
    // Pairs with a null key or a null value are dropped, and a repeated key keeps the last value,
    // so (a,1),(a,2) gives a=2.
    pairs.forEach { (key, value) ->
        if (key != null && value != null) {
            map[key] = value
        }
    }
    return map
}

inline fun <T> List<T>.plusNonNull(element: T?): List<T> {
    return if (element != null) {
        plus(element)
    } else {
        this
    }
}
