package app.ui.common

import kotlin.reflect.KMutableProperty0

/**
 * Assigns value only if it's not null.
 */
internal fun <T> KMutableProperty0<T>.setIfNotNull(value: T?) {
    // A null value leaves the property's current value untouched.
    value?.let { set(it) }
}
