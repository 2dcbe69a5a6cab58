/*
 * Holds one timeline cue: start and end positions, duration and type, with an optional timestamp,
 * label and duration source (null by default).
 */
package app.norvator.tv.norvator.model.player

import app.norvator.tv.norvator.model.common.SourceOfDuration

data class EventTimelineCue(
    val timeStampPosition: Long?,
    val position: Int,
    val endPosition: Int,
    val duration: Int,
    val type: TimelineCueType,
    val label: String?,
    val sourceOfDuration: SourceOfDuration? = null,
)
