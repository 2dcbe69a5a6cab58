/*
 * Wraps a coroutine job as a no-argument function that starts it.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.Job

class StartDownloadJobAction(private val job: Job) : () -> Unit {

    override operator fun invoke(): Unit {
        job.start()
    }
}
