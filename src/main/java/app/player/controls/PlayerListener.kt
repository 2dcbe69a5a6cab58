package app.player.controls

/**
 * What the player tells the player screen: a player event (which closes the track picker), the
 * start of playback, and whether an ad is playing.
 */
interface PlayerListener {
    fun onPlayerEvent()

    fun isAdPlaying(): Boolean

    fun onPlaybackStarted()
}
