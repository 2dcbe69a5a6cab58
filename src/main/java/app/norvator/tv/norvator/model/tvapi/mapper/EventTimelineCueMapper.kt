/*
 * Turns timeline cue responses into EventTimelineCue values whose end position is position plus
 * duration. Both map forms take an optional function that shifts a cue position. When it is given,
 * the shifted value is used for both position and end position. The timeline form also derives an
 * absolute timestamp from the timeline's start, while the single-cue form always leaves the
 * timestamp null.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.player.EventTimeline
import app.norvator.tv.norvator.model.player.EventTimelineCue
import app.norvator.tv.norvator.model.player.EventTimelineCueResponse
import app.norvator.tv.norvator.model.player.TimelineCueType

object EventTimelineCueMapper {

    fun map(source: EventTimeline, getPositionWithAds: ((Long) -> Long)? = null): List<EventTimelineCue> {
        // When the timeline has no position, start is null and every cue's timeStampPosition is
        // null.
        val start = source.position?.let { timeInMillis(it) }
        return source.cues.map {
            var position = it.position
            if (getPositionWithAds != null) {
                position = getPositionWithAds(position.toLong()).toInt()
            }
            // The timestamp adds the possibly shifted position to start. For example, a start
            // converted to 1000 and a cue position of 30 give 1030.
            EventTimelineCue(
                timeStampPosition = position.let { start?.let { start -> position + start } },
                position = position,
                endPosition = position + it.duration,
                duration = it.duration,
                type = TimelineCueType.parse(it.type),
                label = it.label
            )
        }
    }
    fun map(cue: EventTimelineCueResponse, getPositionWithAds: ((Long) -> Long)? = null): EventTimelineCue {
        var position = cue.position
        // Only the position is shifted, not the duration. The cue therefore keeps its length: a
        // shift from 10 to 25 with duration 5 gives endPosition 30.
        if (getPositionWithAds != null) {
            position = getPositionWithAds(position.toLong()).toInt()
        }
        return EventTimelineCue(
            timeStampPosition = null,
            position = position,
            endPosition = position + cue.duration,
            duration = cue.duration,
            type = TimelineCueType.parse(cue.type),
            label = cue.label
        )
    }
}
