package app.serialization.cache

import kotlinx.serialization.KSerializer
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * Serializer cache implementation.
 *
 * Uses two-level caching:
 * 1. Outer cache: KClass -> Inner Cache
 * 2. Inner cache: Type Parameters -> Serializer or Exception
 *
 * Exceptions thrown by [compute] are cached as well.
 */
internal class SerializerCache<T>(
    private val compute: (KClass<Any>, List<KType>) -> KSerializer<T>
) : TypeCache<T> {

    private val cache = ConcurrentHashMap<Class<*>, TypeCacheEntry<T>>()

    /**
     * A throwing compute is stored as a failed Result, so later lookups for the same types return
     * that failure without calling compute again.
     */
    override fun resolve(key: KClass<Any>, types: List<KType>): Result<KSerializer<T>> {
        val classCache = cache.getOrPut(key.java) { TypeCacheEntry() }
        val typeKeys = types.map(::TypeKey)
        return classCache.map.getOrPut(typeKeys) {
            runCatching { compute(key, types) }
        }
    }
}
