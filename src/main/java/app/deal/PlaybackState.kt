package app.deal

/**
 * Holds information about the current state of the playback.
 */
sealed class PlaybackState {

    /**
     * Nothing here sets this to true, so only an overriding subclass can report playing.
     */
    private val play: Boolean = false

    /**
     * @return true if playing, false otherwise
     */
    open fun isPlaying(): Boolean {
        return play
    }

}
