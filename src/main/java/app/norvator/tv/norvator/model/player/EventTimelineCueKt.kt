package app.norvator.tv.norvator.model.player

/** The cue that spans [position] (in millis, from its position inclusive to its endPosition exclusive), or null. */
fun List<EventTimelineCue>.getCurrentCue(position: Long): EventTimelineCue? =
    firstOrNull { position >= it.position && position < it.endPosition }

/** Whether the cue is one the player offers as an on-screen button to skip (an intro or a summary). */
fun EventTimelineCue.isOnScreenType(): Boolean =
    type == TimelineCueType.INTRO || type == TimelineCueType.SUMMARY
