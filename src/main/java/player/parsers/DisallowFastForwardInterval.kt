/*
 * Gson model of one no-fast-forward span, whose companion converts such spans to StreamInterval
 * values.
 */
package player.parsers

import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.tvapi.response.CuePoint
import com.google.gson.annotations.SerializedName

class DisallowFastForwardInterval {
    @SerializedName("end")
    lateinit var end: IntervalPoint
    @SerializedName("start")
    lateinit var start: IntervalPoint

    companion object IntervalMapper {

        fun toStreamIntervals(intervalRestriction: List<DisallowFastForwardInterval>): List<StreamInterval> {
            // Each interval becomes StreamInterval(CuePoint(null, start.relative), CuePoint(null,
            // end.relative)), so start 10 and end 30 give cues at 10 and 30; an empty list maps to
            // an empty list.
            return intervalRestriction.map { StreamInterval(CuePoint(null, it.start.relative), CuePoint(null, it.end.relative)) }
        }
    }
}
