package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.Job

class StartDownloadJobAction(private val job: Job) {

    /**
     * Repeated calls are harmless: start does nothing once the job has begun.
     */
    operator fun invoke(): Unit {
        job.start()
    }
}
