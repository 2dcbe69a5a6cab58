/*
 * Raw Gson shape of a cast cue message; CuePointsParser reads it and maps its nested response cue
 * into CastEventTimelineCue.
 */
package player.parsers

import app.norvator.tv.norvator.model.player.EventTimelineCueResponse
import com.google.gson.annotations.SerializedName

data class CastEventTimelineCueResponse(
    @SerializedName("visible")
    val visible: Boolean = false,
    @SerializedName("eventTimelineCue")
    val eventTimelineCue: EventTimelineCueResponse,
)
