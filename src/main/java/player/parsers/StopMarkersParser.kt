/*
 * Decodes one ShortStopMarker from JSON with Gson, logging and returning null when parsing throws.
 */
package player.parsers

import android.util.Log
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import com.google.gson.Gson

object StopMarkersParser {

  fun parseShortStopMarker(jsonString: String): ShortStopMarker? {
    return try {
      Gson().fromJson(jsonString, ShortStopMarker::class.java)
    } catch (e: Exception) {
      Log.e("StopMarkersParser", "ShortStopMarker parse Exception")
      null
    }
  }

}
