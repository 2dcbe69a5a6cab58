package tracks

import app.config.AppPreferences
import app.media.tracks2.ShortMediaTrack.TrackType
import app.norvator.tv.norvator.model.player.TrackPerMemberData

/** The track the current member chose before for [type] (audio or text), if any. */
fun defaultTrackData(prefs: AppPreferences, type: TrackType): TrackPerMemberData? {
    val stored = if (type == TrackType.AUDIO) prefs.preferredUserAudio else prefs.preferredUserText
    val memberId = prefs.getMemberId()
    return stored.firstOrNull { it.memberId == memberId }
}
