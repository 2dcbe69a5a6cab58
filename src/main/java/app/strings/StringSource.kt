package app.strings

/**
 * A source of one string.
 */
interface StringSource {
    fun asString(): String
}

/**
 * A source of several strings.
 */
interface MultiStringSource : StringSource {
    fun asStrings(): Array<String>
}
