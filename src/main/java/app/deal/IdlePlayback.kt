package app.deal

/**
 * Single idle state; isPlaying uses the base default, false.
 */
object IdlePlayback : PlaybackState()
