/*
 * Wraps the view as a (Long) -> Unit that passes a progress time to updatePlaybackEnd.
 */
package app.norvator.tv.norvator.cast

internal class RestartProgressReference(private val receiver: CastView) :
        Function1<Long, Unit> {

    override fun invoke(progressTime: Long) {
        invokeRestartProgressTime(progressTime)
    }

    fun invokeRestartProgressTime(progressTime: Long) {
        receiver.updatePlaybackEnd(progressTime)
    }

}
