/*
 * Playback state whose isPlaying result is the flag passed at construction.
 */
package app.deal

class ActivePlayback(private val play: Boolean) : PlaybackState() {

    override fun isPlaying(): Boolean {
        return play
    }

}
