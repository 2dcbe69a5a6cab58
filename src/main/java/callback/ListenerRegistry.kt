/*
 * Stores a value under a key through a single register call.
 */
package callback

interface ListenerRegistry<K, V> {
    fun register(key: K, value: V)
}
