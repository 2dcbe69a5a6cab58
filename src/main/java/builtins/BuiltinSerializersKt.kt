/*
 * Gives callers serializers by type, as extension properties on companion objects and as top-level
 * factory functions. Parameterless members hand back a serializer from app.serialization.cache by
 * name, with no construction. Members that take element serializers build a new wrapper around
 * them, so nested types compose, as in listSerializer(Int.intSerializer). Every member is inline,
 * so each call site gets the body directly, and nothing here holds state. Members carrying
 * experimental opt-in markers pass that opt-in requirement on to their callers.
 */
package builtins

import serialization.KSerializer
import app.serialization.cache.ArrayListSerializer
import app.serialization.cache.BooleanArraySerializer
import app.serialization.cache.BooleanSerializer
import app.serialization.cache.ByteArraySerializer
import app.serialization.cache.ByteSerializer
import app.serialization.cache.CharArraySerializer
import app.serialization.cache.CharSerializer
import app.serialization.cache.DoubleArraySerializer
import app.serialization.cache.DoubleSerializer
import app.serialization.cache.DurationSerializer
import app.serialization.cache.FloatArraySerializer
import app.serialization.cache.FloatSerializer
import app.serialization.cache.IntArraySerializer
import app.serialization.cache.IntSerializer
import app.serialization.cache.LongArraySerializer
import app.serialization.cache.LongSerializer
import app.serialization.cache.MapEntrySerializer
import app.serialization.cache.NothingSerializer
import app.serialization.cache.NullableSerializer
import app.serialization.cache.PairSerializer
import app.serialization.cache.ReferenceArraySerializer
import app.serialization.cache.ShortArraySerializer
import app.serialization.cache.ShortSerializer
import app.serialization.cache.StringSerializer
import app.serialization.cache.TripleSerializer
import app.serialization.cache.UByteArraySerializer
import app.serialization.cache.UByteSerializer
import app.serialization.cache.UIntArraySerializer
import app.serialization.cache.UIntSerializer
import app.serialization.cache.ULongArraySerializer
import app.serialization.cache.ULongSerializer
import app.serialization.cache.UShortArraySerializer
import app.serialization.cache.UShortSerializer
import app.serialization.cache.UnitSerializer
import app.serialization.cache.UuidSerializer
import kotlin.ExperimentalUnsignedTypes
import kotlin.reflect.KClass
import kotlin.time.Duration
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * Extension on the Char companion, so callers write Char.charSerializer. The getter returns
 * CharSerializer as named and constructs nothing.
 */
public inline val Char.Companion.charSerializer: KSerializer<Char>
    get() = CharSerializer
    
public inline val Double.Companion.doubleSerializer: KSerializer<Double>
    get() = DoubleSerializer
    
public inline val Float.Companion.floatSerializer: KSerializer<Float>
    get() = FloatSerializer
    
/**
 * Int, Long, Short and the other primitives follow the same companion-accessor pattern as Char.
 */
public inline val Int.Companion.intSerializer: KSerializer<Int>
    get() = IntSerializer
    
public inline val Long.Companion.longSerializer: KSerializer<Long>
    get() = LongSerializer
    
public inline val Short.Companion.shortSerializer: KSerializer<Short>
    get() = ShortSerializer
    
public inline val String.Companion.stringSerializer: KSerializer<String>
    get() = StringSerializer
    
/**
 * Duration's companion gets the same accessor, so kotlin.time values are looked up like the
 * primitives.
 */
public inline val Duration.Companion.durationSerializer: KSerializer<Duration>
    get() = DurationSerializer
    
/**
 * The opt-in marker spreads to this property, so reading Uuid.uuidSerializer requires the caller
 * to opt in to ExperimentalUuidApi too.
 */
@ExperimentalUuidApi
public inline val Uuid.Companion.uuidSerializer: KSerializer<Uuid>
    get() = UuidSerializer
    
/**
 * The KClass of supertype T travels with the element serializer because generic type arguments are
 * erased at runtime. The array element type therefore cannot be recovered from E alone. Since E
 * extends T, a narrower element serializer can pair with a wider class.
 */
public inline fun <T : Any, E : T> referenceArraySerializer(
    kClass: KClass<T>, elementSerializer: KSerializer<E>
): KSerializer<Array<E>> {
    return ReferenceArraySerializer(kClass, elementSerializer)
}

/**
 * Primitive-array factories take no element serializer, since the array type already fixes the
 * element type. Each returns one named serializer.
 */
public inline fun booleanArraySerializer(): KSerializer<BooleanArray> {
    return BooleanArraySerializer
}

public inline fun byteArraySerializer(): KSerializer<ByteArray> {
    return ByteArraySerializer
}

public inline fun charArraySerializer(): KSerializer<CharArray> {
    return CharArraySerializer
}

public inline fun doubleArraySerializer(): KSerializer<DoubleArray> {
    return DoubleArraySerializer
}

public inline fun floatArraySerializer(): KSerializer<FloatArray> {
    return FloatArraySerializer
}

public inline fun intArraySerializer(): KSerializer<IntArray> {
    return IntArraySerializer
}
    
/**
 * Declares List<T> as its result but builds an ArrayListSerializer, so that class decides the
 * concrete list produced on decoding.
 */
public inline fun <T> listSerializer(elementSerializer: KSerializer<T>): KSerializer<List<T>> {
    // Builds a new wrapper on every call, unlike the parameterless factories, because the result
    // depends on the element serializer passed in.
    return ArrayListSerializer(elementSerializer)
}

public inline fun longArraySerializer(): KSerializer<LongArray> {
    return LongArraySerializer
}
    
/**
 * Handles one Map.Entry with separate key and value serializers. For example, the entry "a" to 1
 * uses String.stringSerializer and Int.intSerializer.
 */
public inline fun <K, V> mapEntrySerializer(
    keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>
): KSerializer<Map.Entry<K, V>> {
    return MapEntrySerializer(keySerializer, valueSerializer)
}

/**
 * Nothing has no instances, so no value of this type can ever reach this serializer's encode path.
 */
public inline fun nothingSerializer(): KSerializer<Nothing> {
    return NothingSerializer
}
    
/**
 * keySerializer handles Pair.first and valueSerializer handles Pair.second, in that order.
 */
public inline fun <K, V> pairSerializer(
    keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>
): KSerializer<Pair<K, V>> {
    return PairSerializer(keySerializer, valueSerializer)
}

public inline fun shortArraySerializer(): KSerializer<ShortArray> {
    return ShortArraySerializer
}
    
/**
 * aSerializer, bSerializer and cSerializer handle Triple.first, second and third respectively.
 */
public inline fun <A, B, C> tripleSerializer(
    aSerializer: KSerializer<A>,
    bSerializer: KSerializer<B>,
    cSerializer: KSerializer<C>
): KSerializer<Triple<A, B, C>> {
    return TripleSerializer(aSerializer, bSerializer, cSerializer)
}

/**
 * Unsigned array types are experimental, so callers of this factory and the three below must opt
 * in to ExperimentalUnsignedTypes.
 */
@ExperimentalUnsignedTypes
public inline fun uByteArraySerializer(): KSerializer<UByteArray> {
    return UByteArraySerializer
}

@ExperimentalUnsignedTypes
public inline fun uIntArraySerializer(): KSerializer<UIntArray> {
    return UIntArraySerializer
}

@ExperimentalUnsignedTypes
public inline fun uLongArraySerializer(): KSerializer<ULongArray> {
    return ULongArraySerializer
}

@ExperimentalUnsignedTypes
public inline fun uShortArraySerializer(): KSerializer<UShortArray> {
    return UShortArraySerializer
}
    
/**
 * Returns this serializer unchanged when its descriptor already accepts null,
 * otherwise wraps it in a [NullableSerializer].
 */
@Suppress("UNCHECKED_CAST")
public inline val <T : Any> KSerializer<T>.nullableSerializer: KSerializer<T?>
    get() {
        // Returning early stops a serializer that already accepts null from being wrapped a second
        // time. Double wrapping would layer null handling twice.
        if (descriptor.isNullable) {
            // Under erasure the unchecked cast only relabels the type argument and does nothing at
            // runtime, which is why the warning is suppressed.
            return this as KSerializer<T?>
        }
        // Builds a new NullableSerializer on each read, because this getter has no backing field
        // to keep one.
        return NullableSerializer(this)
    }
    
/**
 * Unsigned scalar serializers carry no opt-in marker here, unlike the unsigned array factories
 * above.
 */
public inline val UByte.Companion.uByteSerializer: KSerializer<UByte>
    get() = UByteSerializer
    
public inline val UInt.Companion.uIntSerializer: KSerializer<UInt>
    get() = UIntSerializer
    
public inline val ULong.Companion.uLongSerializer: KSerializer<ULong>
    get() = ULongSerializer
    
public inline val UShort.Companion.uShortSerializer: KSerializer<UShort>
    get() = UShortSerializer
    
/**
 * Unlike the others, this extends Unit itself rather than a companion. It is read from the Unit
 * object, as in Unit.unitSerializer.
 */
public inline val Unit.unitSerializer: KSerializer<Unit>
    get() = UnitSerializer
    
/**
 * Boolean and Byte use the same companion-accessor pattern, returning BooleanSerializer and
 * ByteSerializer as named.
 */
public inline val Boolean.Companion.booleanSerializer: KSerializer<Boolean>
    get() = BooleanSerializer
    
public inline val Byte.Companion.byteSerializer: KSerializer<Byte>
    get() = ByteSerializer
