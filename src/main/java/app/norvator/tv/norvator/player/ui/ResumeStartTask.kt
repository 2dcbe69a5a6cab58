/*
 * Starts the wrapped Job when called, as a withResumed block; later calls have no effect.
 */
package app.norvator.tv.norvator.player.ui

import kotlinx.coroutines.Job

class ResumeStartTask(private val job: Job) : () -> Unit {
    override fun invoke() {
        job.start()
    }
}
