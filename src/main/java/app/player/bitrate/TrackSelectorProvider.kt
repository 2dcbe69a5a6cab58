package app.player.bitrate

/**
 * Implemented by anything that hands out the bitrate-limited track selector.
 */
interface TrackSelectorProvider {
    val trackSelector: BitrateLimitedTrackSelector
}
