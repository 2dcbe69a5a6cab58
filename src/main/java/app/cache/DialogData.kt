/*
 * Holds a dialog description with two required and two optional labelled values.
 */
package app.cache

import kotlin.Pair

data class DialogData<T>(
    val description: String?,
    val firstOption: Pair<String, T>,
    val secondOption: Pair<String, T>,
    val thirdOption: Pair<String, T>? = null,
    val fourthOption: Pair<String, T>? = null
)
