/*
 * Parses cue point and event timeline JSON with Gson; each method logs and returns null on any
 * exception rather than throwing.
 */
package player.parsers

import android.util.Log
import app.norvator.tv.norvator.model.player.EventTimeline
import app.norvator.tv.norvator.model.tvapi.mapper.EventTimelineCueMapper
import com.google.gson.Gson

object CuePointsParser {

    fun parseCastCuePoints(jsonString: String): CastEventTimelineCue? {
        return try {
            // Reads the raw response shape first, then maps its nested cue through
            // EventTimelineCueMapper, so a mapper exception is also caught and yields null.
            Gson().fromJson(jsonString, CastEventTimelineCueResponse::class.java).run { CastEventTimelineCue(visible, EventTimelineCueMapper.map(eventTimelineCue)) }
        } catch (e: Exception) {
            Log.e("CuePointsParser", "CuePointsParser: CastEventTimelineCue parse Exception")
            null
        }
    }

    fun parseEventTimeline(jsonString: String): EventTimeline? {
        return try {
            Gson().fromJson(jsonString, EventTimeline::class.java)
        } catch (e: Exception) {
            Log.e("CuePointsParser", "CuePointsParser: EventTimeline parse Exception")
            null
        }
    }
}
