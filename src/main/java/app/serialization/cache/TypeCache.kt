package app.serialization.cache

import kotlinx.serialization.KSerializer
import kotlin.reflect.KClass
import kotlin.reflect.KType

/** A cache of serializers per class and type arguments; a failed lookup is kept as a failure. */
internal interface TypeCache<T> {
    fun resolve(key: KClass<Any>, types: List<KType>): Result<KSerializer<T>>
}
