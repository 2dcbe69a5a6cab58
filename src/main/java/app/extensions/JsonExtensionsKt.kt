package app.extensions

import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * Converts by writing the object to JSON text and parsing it again.
 */
fun JsonObject.asJSONObject(): JSONObject = JSONObject(toString())

/**
 * Throws JSONException when the string is not a JSON object.
 */
fun String.asJSONObject(): JSONObject = JSONObject(this)

/**
 * Property form of [asJSONObject]; throws JSONException when the string is not a JSON object.
 */
val String.toJSONObject: JSONObject get() = asJSONObject()
