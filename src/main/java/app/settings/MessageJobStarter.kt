/*
 * Wraps a job as a no-argument function that starts it.
 */
package app.settings

import kotlinx.coroutines.Job

class MessageJobStarter(private val job: Job) : () -> Unit {
    override fun invoke() {
        job.start()
    }
}
