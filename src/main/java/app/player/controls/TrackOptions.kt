/*
 * Contract for listing tracks with display labels and selecting one, where null is an accepted
 * selection.
 */
package app.player.controls

import app.media.tracks2.ShortMediaTrack

interface TrackOptions {

    val trackLabels: List<String>
    val tracks: List<ShortMediaTrack>

    fun selectTrack(track: ShortMediaTrack?)
}
