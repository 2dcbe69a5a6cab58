/*
 * Turns JSON array text into a list of its elements' strings, kept in array order.
 */
package app.fingerprint2

import org.json.JSONArray

object JsonStringListParser : (String) -> List<String> {
    override fun invoke(source: String): List<String> =
        JSONArray(source).let { array ->
            List(array.length()) {
                array.getString(it)
            }
        }
}
