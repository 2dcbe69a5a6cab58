package analytics

/**
 * Collapses each pair of underscores once, left to right. "a__b" becomes "a_b", but "a___b"
 * becomes "a__b".
 */
fun String.adjustEventName(): String = replace("__", "_")

// Event values are capped at 100 characters.
fun String.trimToEventMax(): String = take(100)

// A feed id or other event value, capped like every event value.
fun truncateEventName(eventName: String): String = eventName.trimToEventMax()
