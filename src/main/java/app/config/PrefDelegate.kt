/*
 * Keeps a typed value in the shared preferences of an AppPreferences instance, stored as a string
 * under one key and converted with the given toString and fromString lambdas.
 */
package app.config

import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PrefDelegate<T>(
    private val key: String,
    private val defaultValue: T,
    private val toString: AppPreferences.(T) -> String?,
    private val fromString: AppPreferences.(String) -> T?
) : ReadWriteProperty<AppPreferences, T> {

    override fun getValue(thisRef: AppPreferences, property: KProperty<*>): T {
        val sharedPreferences = thisRef.sharedPreferences
        // A missing or blank stored string counts as absent.
        val jsonString = sharedPreferences.getString(key, null)?.takeIf { it.isNotBlank() }
        // If the string is absent or fromString returns null, the result is defaultValue.
        return jsonString?.let { thisRef.fromString(jsonString) } ?: defaultValue
    }

    override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: T) {
        val sharedPreferences = thisRef.sharedPreferences
        // Because commit is true, the write is synchronous and finishes before setValue returns.
        sharedPreferences.edit(commit = true) { putString(key, thisRef.toString(value)) }
    }
}
