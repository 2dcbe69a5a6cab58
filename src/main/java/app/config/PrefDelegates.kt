package app.config

import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import com.google.gson.reflect.TypeToken

/**
 * Values must not contain a comma: ["a,b","c"] is stored as "a,b,c" and read back as three
 * entries.
 */
private const val SEPARATOR = ","

// stored as a string so that a missing value can be kept as null
fun nullableBooleanPref(key: String, defaultValue: Boolean?) =
    object : ReadWriteProperty<AppPreferences, Boolean?> {
        // Only "true", in any letter case, reads as true; any other stored text reads as false.
        override fun getValue(thisRef: AppPreferences, property: KProperty<*>): Boolean? =
            thisRef.sharedPreferences.getString(key, defaultValue?.toString())?.toBoolean()

        override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: Boolean?) {
            // commit = true writes synchronously and blocks until the preferences are on disk.
            thisRef.sharedPreferences.edit(commit = true) {
                // Putting null removes the key, so the next read gives defaultValue, not null.
                putString(key, value?.toString())
            }
        }
    }

fun booleanPref(key: String, defaultValue: Boolean = false) =
    object : ReadWriteProperty<AppPreferences, Boolean> {
        // getBoolean throws ClassCastException if this key holds a string, as written by
        // nullableBooleanPref.
        override fun getValue(thisRef: AppPreferences, property: KProperty<*>): Boolean =
            thisRef.sharedPreferences.getBoolean(key, defaultValue)

        override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: Boolean) {
            thisRef.sharedPreferences.edit(commit = true) {
                putBoolean(key, value)
            }
        }
    }

fun booleanPrefDefault(key: String, defaultValue: Boolean = false): ReadWriteProperty<AppPreferences, Boolean> = booleanPref(key, defaultValue)

// entries that are not numbers are skipped; a missing or blank value gives the default
fun integerListPref(key: String, defaultValue: List<Int>) =
    object : ReadWriteProperty<AppPreferences, List<Int>> {
        // Example: "3,x,5" reads as [3, 5]; an empty list is written as "" and reads back as
        // defaultValue.
        override fun getValue(thisRef: AppPreferences, property: KProperty<*>): List<Int> =
            thisRef.sharedPreferences.getString(key, null)
                ?.takeIf { it.isNotBlank() }?.split(SEPARATOR)?.mapNotNull {
                    it.toIntOrNull()
                } ?: defaultValue

        override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: List<Int>) {
            thisRef.sharedPreferences.edit(commit = true) {
                putString(key, value.joinToString(SEPARATOR))
            }
        }
    }

fun intPref(key: String, defaultValue: Int = 0) =
    object : ReadWriteProperty<AppPreferences, Int> {
        override fun getValue(thisRef: AppPreferences, property: KProperty<*>): Int =
            thisRef.sharedPreferences.getInt(key, defaultValue)

        override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: Int) {
            thisRef.sharedPreferences.edit(commit = true) {
                putInt(key, value)
            }
        }
    }

fun intPrefDefault(key: String, defaultValue: Int = 0): ReadWriteProperty<AppPreferences, Int> = intPref(key, defaultValue)

fun longPref(key: String, defaultValue: Long = 0L) = object : ReadWriteProperty<AppPreferences, Long> {
    override fun getValue(thisRef: AppPreferences, property: KProperty<*>): Long =
        thisRef.sharedPreferences.getLong(key, defaultValue)

    override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: Long) {
        thisRef.sharedPreferences.edit(commit = true) {
            putLong(key, value)
        }
    }
}

fun longPrefDefault(key: String, defaultValue: Long = 0L): ReadWriteProperty<AppPreferences, Long> = longPref(key, defaultValue)

fun stringListPref(key: String, defaultValue: List<String> = emptyList()) =
    PrefDelegate(key, defaultValue, joinStrings, splitStrings)

fun stringListPrefDefault(key: String, defaultValue: List<String> = emptyList()): PrefDelegate<List<String>> = stringListPref(key, defaultValue)

private val joinStrings = { _: AppPreferences, strings: List<String> -> strings.joinToString(SEPARATOR) }
/**
 * Splitting "" yields [""], a list with one empty string, not an empty list.
 */
private val splitStrings = { _: AppPreferences, string: String -> string.split(SEPARATOR) }

/**
 * The cast is unchecked and erased, so it never fails; String has no subtypes. A null value
 * removes the key, so it reads back as the default.
 */
@Suppress("UNCHECKED_CAST")
fun <T : String?> stringPref(key: String, defaultValue: T) =
    PrefDelegate<T>(key, defaultValue, identityWrite) { string -> string as T }

private val identityWrite = { _: AppPreferences, string: String? -> string }

/** A model kept as its JSON (through the preferences' Gson); unreadable JSON gives the default. */
inline fun <reified T> modelPref(key: String, defaultValue: T) =
    PrefDelegate(key, defaultValue, { value -> gson.toJson(value) }) { string ->
        runCatching { gson.fromJson<T>(string, object : TypeToken<T>() {}.type) }.getOrNull()
    }

/** A list of models kept as a JSON array. */
inline fun <reified T> modelListPref(key: String, defaultValue: List<T>) = modelPref<List<T>>(key, defaultValue)

/** An enum kept by name; a name it no longer has gives the default. */
fun <T : Enum<T>> enumModelPref(key: String, defaultValue: T, valueOf: (String) -> T) =
    PrefDelegate(key, defaultValue, { value -> value.name }) { string -> runCatching { valueOf(string) }.getOrNull() }
