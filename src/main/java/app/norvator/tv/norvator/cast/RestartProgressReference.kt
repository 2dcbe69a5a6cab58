package app.norvator.tv.norvator.cast

/**
 * Function object that forwards a restart progress time to the view.
 */
internal class RestartProgressReference(private val receiver: CastView) :
        Function1<Long, Unit> {

    override fun invoke(p1: Long) {
        invokeRestartProgressTime(p1)
    }

    fun invokeRestartProgressTime(p1: Long) {
        receiver.updatePlaybackEnd(p1)
    }

}
