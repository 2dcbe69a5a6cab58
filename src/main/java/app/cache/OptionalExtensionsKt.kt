/*
 * Wraps any nullable receiver through Optional.of, so null becomes Empty.
 */
package app.cache

fun <T> T?.optional(): Optional<T> = Optional.of(this)
