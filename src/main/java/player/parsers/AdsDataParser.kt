/*
 * Turns a JSON string into AdsCastData with Gson, logging and returning null on any parse
 * exception instead of throwing.
 */
package player.parsers

import android.util.Log
import com.google.gson.Gson

object AdsDataParser {

    fun parseAdsData(jsonString: String): AdsCastData? {
        return try {
            Gson().fromJson(jsonString, AdsCastData::class.java)
        } catch (e: Exception) {
            Log.e("AdsDataParser", "AdsDataParser parse Exception")
            null
        }
    }
}
