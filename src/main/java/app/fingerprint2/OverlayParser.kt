/*
 * Turns a JSON array of overlay entries into FingerprintOverlayModel objects, one per element in
 * array order, each stamped with the caller's subscriber id. Channel id, position and duration are
 * required: a missing key or unconvertible text throws and ends the whole parse, so no partial
 * list is returned. Colors are optional and fall back to a default when absent, not a string, or
 * unparseable.
 */
package app.fingerprint2

import android.graphics.Color
import app.norvator.tv.norvator.model.fingerprint.FingerprintOverlayModel
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Parses json like this:
```json
[
    {
        "channelId": "599",
        "position": "9",
        "colorText": "#FFEDEDED",
        "background": "#FF999900",
        "duration": "80"
    }
]
```
  into this:
  ```kotlin
   FingerprintOverlayModel(
             "599",            // channel id
             9,                // position
             0xFF999900,       // background color, transparent when missing or invalid
             0xFFEDEDED,       // text color, white when missing or invalid
             80000,            // duration in milliseconds
             userSubscriberId
   )
   ```
 * @see [FingerprintOverlayModel]
 * @return Parsed [FingerprintOverlayModel]s
 */
internal object OverlayParser : (String, String) -> List<FingerprintOverlayModel> {
    private const val KEY_CHANNEL_ID = "channelId"
    private const val KEY_POSITION = "position"
    private const val KEY_TEXT_COLOR = "colorText"
    private const val KEY_BACKGROUND = "background"
    private const val KEY_DURATION = "duration"

    /**
     * Usable as a plain function value, since the object implements the two-argument function
     * type; the first argument is the JSON text and the second is copied into every model.
     */
    override fun invoke(source: String, userSubscriberId: String): List<FingerprintOverlayModel> {
        val jsonArray = JSONArray(source)
        val count = jsonArray.length()
        val result = ArrayList<FingerprintOverlayModel>(count)

        for (index in 0 until count) {
            val item = jsonArray.getJSONObject(index)

            val channelId = item.getString(KEY_CHANNEL_ID)

            // Text such as "9.5" or "nine" makes toInt throw NumberFormatException, which aborts
            // parsing of all entries.
            val position = item.getString(KEY_POSITION).toInt()

            val backgroundColor = item.optColor(KEY_BACKGROUND, Color.TRANSPARENT)

            val textColor = item.optColor(KEY_TEXT_COLOR, Color.WHITE)

            // The source value is in seconds, for example "80" becomes 80 * 1000 = 80000
            // milliseconds.
            val duration = TimeUnit.SECONDS.toMillis(item.getString(KEY_DURATION).toLong())

            result += FingerprintOverlayModel(
                channelId,
                position,
                backgroundColor,
                textColor,
                duration,
                userSubscriberId
            )
        }

        return result
    }

    private fun JSONObject.optColor(name: String, otherwiseColor: Int): Int {
        // Only string values are parsed; a JSON number, boolean or absent key skips parsing and
        // yields the default.
        return opt(name).let { value ->
            if (value is String) value.parseColorOrNull()
            else null
        } ?: otherwiseColor
    }

    private fun String.parseColorOrNull(): Int? {
        return try {
            Color.parseColor(this)
        } catch (e: Exception) {
            // A bad color string is logged and reported as null, so one invalid color never fails
            // the entry.
            e.printStackTrace()
            null
        }
    }
}
