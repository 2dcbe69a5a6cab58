/*
 * Extracts the data of a Populated view state; every other state gives null.
 */
package app.deeplink

import app.norvator.tv.norvator.model.tvapi.ViewState

fun <T> ViewState<T>.getDataOrNull(): T? {
    return when (this) {
        is ViewState.Populated -> data
        else -> null
    }
}
