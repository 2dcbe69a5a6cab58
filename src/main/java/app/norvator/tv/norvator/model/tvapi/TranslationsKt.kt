@file:JvmName("TranslationsKt")

package app.norvator.tv.norvator.model.tvapi

private val INDEXED_ARG = Regex("\\{(\\d+)\\}")
private val FORMAT_ARG = Regex("%(?:(\\d+)\\$)?[sd]")

/** This translation key's text in the given translations, or the key itself when it has none. */
fun String.translate(translations: Map<String, String>): String = translations[this] ?: this

/**
 * Puts the arguments into a translated text: "{0}", "{1}" ... by index, "%s"/"%d" in order and
 * "%1$s" by position. A placeholder without an argument stays as it is.
 */
fun String.insertArgs(vararg args: Any?): String {
    val indexed = INDEXED_ARG.replace(this) { match ->
        val index = match.groupValues[1].toInt()
        if (index < args.size) args[index].toString() else match.value
    }
    var next = 0
    return FORMAT_ARG.replace(indexed) { match ->
        val index = match.groupValues[1].takeIf { it.isNotEmpty() }?.toInt()?.minus(1) ?: next++
        if (index in args.indices) args[index].toString() else match.value
    }
}
