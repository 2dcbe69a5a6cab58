/*
 * Starts the given job; repeated calls have no further effect.
 */
package app.settings

import kotlinx.coroutines.Job

class StartTitleJobAction(private val job: Job) : () -> Unit {
    override operator fun invoke() {
        job.start()
    }
}
