/*
 * Decodes trickplay restriction JSON into TrickplayRestrictions with Gson; @JvmStatic lets Java
 * call it as a static method, and parse exceptions are logged and yield null.
 */
package player.parsers

import android.util.Log
import com.google.gson.Gson
import kotlin.jvm.JvmStatic

object FastForwardRestrictionsParser {

    @JvmStatic
    fun parseRestrictions(jsonString: String): TrickplayRestrictions? {
        return try {
            Gson().fromJson(jsonString, TrickplayRestrictions::class.java)
        } catch (e: Exception) {
            Log.e("FFRestrictionsParser", "TrickplayRestrictions parse Exception")
            null
        }
    }
}
