package app.util2

import app.config.ControlsController
import app.norvator.tv.norvator.model.player.TrackPerMemberData

/**
 * Returns the current member's track from the chosen list, or null when there is no member id or
 * no match.
 */
fun ControlsController.selectTrack(type: TrackType): TrackPerMemberData? {
    val tracks = when(type) {
        TrackType.AUDIO -> audioTracks()
        TrackType.TEXT -> textTracks()
    }

    return tracks
        .findByMemberId(memberId())
}

fun List<TrackPerMemberData>.findByMemberId(memberId: String?): TrackPerMemberData? {
    return if (memberId == null) {
        null
    } else {
        firstOrNull { it.memberId == memberId }
    }
}

/**
 * Drops all audio and text tracks of that member. A null id removes only tracks whose memberId is
 * null.
 */
fun ControlsController.removeMember(memberId: String?) {
    val audioTracks: List<TrackPerMemberData> = audioTracks()
        .filter { it.memberId != memberId }
    val textTracks: List<TrackPerMemberData> = textTracks()
        .filter { it-> it.memberId != memberId }

    setAudioTracks(audioTracks)
    setTextTracks(textTracks)
}
