/*
 * Process-wide key-value cache backed by one LruCache that holds up to 50 entries and evicts the
 * least recently used beyond that. All companion helpers go through the lazily created singleton,
 * and every lookup reads that shared cache.
 */
package app.util2

import android.util.LruCache

@Suppress("UNCHECKED_CAST")
class MemoryCache private constructor(val cache: LruCache<Any, Any?> = LruCache<Any, Any?>(50)) {
    companion object {
        @get:JvmName("lazyInstance")
        private val instance by lazy(::createInstance)

        private fun createInstance(): MemoryCache {
            return InstanceHolder.instance
        }

        @JvmStatic
        fun clear() {
            getInstance().evictAll()
        }

        fun getInstance(): MemoryCache {
            return instance
        }

        @JvmStatic
        fun <T> get(key: String): T
                = getInstance().lookup(key) as T

        @JvmStatic
        fun <T> put(key: String, obj: T) {
            getInstance().cache.put(key, obj)
        }

        @JvmStatic
        fun contains(key: String): Boolean {
            return MemoryCache().lookup(key) != null
        }
    }

    private fun evictAll() {
        cache.evictAll()
    }

    private fun lookup(key: String): Any?
            = getInstance().cache[key]

    private object InstanceHolder {
        val instance = MemoryCache()
    }
}
