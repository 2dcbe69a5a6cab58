/*
 * Callback that starts the wrapped lazy job; repeated calls do nothing.
 */
package downloads.ui

import kotlinx.coroutines.Job

internal class StartBackJobRunnable(private val job: Job) : () -> Unit {
    override fun invoke() {
        job.start()
    }

}
