/*
 * Generic helpers for null handling, Android SDK-level gating, reading the current time, and
 * reading or writing Bundle values by their runtime type.
 */
package app.norvator.tv.norvator.model.utils

import android.os.Build
import android.os.Bundle
import java.io.Serializable
import java.util.Calendar
import java.util.TimeZone

fun <T> List<T>?.distinctOrNull(): List<T>? {
    // Both null and empty lists give null, so callers can treat an empty list as absent.
    return this?.takeIf { it.isNotEmpty() }?.distinct()
}

fun <T> doOnSdkAndUp(sdkInt: Int, block: () -> T?): T? {
    // Returns null on older SDK levels, which looks the same as a block that itself returns null.
    return if (android.os.Build.VERSION.SDK_INT >= sdkInt) {
        block()
    } else {
        null
    }
}

fun getCurrentTvApiTime(): Long {
    val c = Calendar.getInstance()
    val gmtZone = TimeZone.getTimeZone("GMT")
    // Epoch milliseconds do not depend on time zone, so this is the current instant whatever zone
    // the Calendar uses.
    return c.timeInMillis
}

fun <T> Bundle.getIfHasKey(key: String, run: (T) -> Unit) {
    get(key)?.let { t ->
        run(t as T)
    }
}

inline fun <reified T: Serializable> Bundle?.getItemFromArguments(key: String): T? {
    // API 33 adds the typed overload; older levels use a safe cast instead, which gives null when
    // the stored type differs.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this?.getSerializable(key, T::class.java)
    } else {
        this?.getSerializable(key) as? T
    }
}


inline fun <A, B, R> ifNotNull(a: A?, b: B?, code: (A, B) -> R): R? {
    return if (a != null && b != null) code(a, b)
    else null
}

inline fun <A, B, C, R> ifNotNull(a: A?, b: B?, c: C?, code: (A, B, C) -> R): R? {
    return if (a != null && b != null && c != null) code(a, b, c)
    else null
}

fun <T> T?.orElse(block: () -> T): T {
    return this ?: block.invoke()
}

fun <T> Bundle.putIf(key: String, t: T, predicate: T.() -> Boolean) {
    if (t.predicate()) {
        // String is matched before Serializable so strings go through putString; a value matching
        // no branch is not stored.
        when(t){
            is String -> putString(key, t)
            is Int -> putInt(key, t)
            is Long -> putLong(key, t)
            is Float -> putFloat(key, t)
            is Boolean -> putBoolean(key, t)
            is Bundle -> putBundle(key, t)
            is Double -> putDouble(key, t)
            is Serializable -> putSerializable(key, t as Serializable)
        }
    }
}
