/*
 * Decodes a JSON array of StreamInterval into a List, logging and returning null on any exception,
 * including one from a null Gson result.
 */
package player.parsers

import android.util.Log
import app.norvator.tv.norvator.model.player.StreamInterval
import com.google.gson.Gson

object StreamIntervalParser {

    fun parseStreamIntervals(jsonString: String): List<StreamInterval>? {
        return try {
            Gson().fromJson(jsonString, Array<StreamInterval>::class.java).toList()
        } catch (e: Exception) {
            Log.e("AdMarkersParser", "StreamInterval list parse Exception")
            null
        }
    }
}
