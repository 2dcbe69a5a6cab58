package app.norvator.tv.norvator.player.ui

import kotlinx.coroutines.Job

/**
 * Callback form of Job.start for places that need a () -> Unit; extra calls do nothing.
 */
class PlaybackStartTask(private val job: Job) : () -> Unit {
    override fun invoke() {
        job.start()
    }
}
