/*
 * Function object that forwards each invocation to the activity's seekToTheEnd.
 */
package app.norvator.tv.norvator.player.ui

internal class SeekToEndReference(private val activity: PlayerActivity) : (() -> Unit) {
    override fun invoke() {
        activity.seekToTheEnd()
    }
}
