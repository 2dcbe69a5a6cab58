/*
 * Domain form of a cast cue: a visibility flag plus a mapped EventTimelineCue, built by
 * CuePointsParser.
 */
package player.parsers

import app.norvator.tv.norvator.model.player.EventTimelineCue
import com.google.gson.annotations.SerializedName

data class CastEventTimelineCue(
    @SerializedName("visible")
    val visible: Boolean,
    @SerializedName("eventTimelineCue")
    val eventTimelineCue: EventTimelineCue,
)
