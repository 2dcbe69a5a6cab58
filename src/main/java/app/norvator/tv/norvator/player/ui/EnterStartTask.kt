/*
 * Wraps a Job as a callback that starts it; repeat calls do nothing.
 */
package app.norvator.tv.norvator.player.ui

import kotlinx.coroutines.Job

class EnterStartTask(private val job: Job) : () -> Unit {
    override fun invoke() {
        job.start()
    }
}
