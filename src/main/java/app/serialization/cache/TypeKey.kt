package app.serialization.cache

import kotlin.reflect.KType

/** A type argument as a cache key: equal when classifier, arguments and nullability are. */
internal class TypeKey(private val type: KType) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeKey) return false
        return type.classifier == other.type.classifier &&
            type.arguments == other.type.arguments &&
            type.isMarkedNullable == other.type.isMarkedNullable
    }

    override fun hashCode(): Int = type.classifier.hashCode()
}
