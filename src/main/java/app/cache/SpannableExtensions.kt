/*
 * Appends text and spans exactly the appended range with what and flags, returning the builder for
 * chaining.
 */
package app.cache

import android.text.SpannableStringBuilder

fun SpannableStringBuilder.appendSpan(text: CharSequence, what: Any, flags: Int) : SpannableStringBuilder {
    val startPos = this.length
    append(text)
    setSpan(what, startPos, this.length, flags)

    return this
}
