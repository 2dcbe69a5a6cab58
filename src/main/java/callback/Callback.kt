/*
 * A functional interface that yields a value of type T on demand.
 */
package callback

fun interface Callback<T> {
    fun call(): T
}
