/*
 * Extension helpers that read and update the per-member preferred audio and text track lists kept
 * in AppPreferences.
 */
package app.util2

import app.config.AppPreferences
import app.norvator.tv.norvator.model.player.TrackPerMemberData

fun AppPreferences.selectTrack(type: TrackType): TrackPerMemberData? {
    val tracks = when(type) {
        TrackType.AUDIO -> preferredUserAudio
        TrackType.TEXT -> preferredUserText
    }

    // Returns null when there is no current member id or no entry for it; with duplicates, the
    // first entry wins.
    return tracks
        .findByMemberId(getMemberId())
}

fun List<TrackPerMemberData>.findByMemberId(memberId: String?): TrackPerMemberData? {
    return if (memberId == null) {
        null
    } else {
        firstOrNull { it.memberId == memberId }
    }
}

fun AppPreferences.removeMember(memberId: String?) {
    // A null memberId removes only the entries whose memberId is null.
    val audioTracks: List<TrackPerMemberData> = preferredUserAudio
        .filter { it.memberId != memberId }
    val textTracks: List<TrackPerMemberData> = preferredUserText
        .filter { it-> it.memberId != memberId }

    preferredUserAudio = audioTracks
    preferredUserText = textTracks
}
