package app.serialization.cache

import kotlinx.serialization.KSerializer
import java.util.concurrent.ConcurrentHashMap

/** The inner cache of one class: its type arguments to the serializer, or the failure, found. */
internal class TypeCacheEntry<T> {
    val map: ConcurrentHashMap<List<TypeKey>, Result<KSerializer<T>>> = ConcurrentHashMap()
}
