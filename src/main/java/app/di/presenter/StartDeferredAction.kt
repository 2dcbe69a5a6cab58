/*
 * Callback that starts the wrapped job when invoked, here used with lazily launched jobs.
 */
package app.di.presenter

import kotlinx.coroutines.Job

class StartDeferredAction(private val job: Job) : () -> Unit {
    override fun invoke() {
        job.start()
    }
}
