/*
 * Turns a StringSource into an array: multi-string sources expand, and any other source becomes
 * one element.
 */
package app.strings

fun StringSource.toStringArray(): Array<String> {
    if (this is MultiStringSource) {
        return asStrings()
    }
    return arrayOf(asString())
}
