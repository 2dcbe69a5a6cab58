/*
 * Turns one value of type T into a result of type R.
 */
package callback

interface Mapper2<T, R> {
    fun map(value: T): R
}
