package app.norvator.tv.norvator.playback.exo2

import androidx.media3.common.util.UnstableApi
import app.media.tracks2.TrackManager

/**
 * Hands the player graph the one TrackManager of a player screen, so the player and the track
 * picker share its selector.
 */
@UnstableApi
class TrackProvider(val trackManager: TrackManager)
