package app.player.bitrate

/**
 * Exposes the shared selector and, through it, its exclusion controller.
 */
internal interface TrackSelectorProvider {
    val trackSelector: BitrateLimitedTrackSelector
}
