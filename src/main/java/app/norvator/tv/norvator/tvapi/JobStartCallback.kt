package app.norvator.tv.norvator.tvapi

import kotlinx.coroutines.Job

/**
 * Starts an existing [Job] when a lifecycle callback fires.
 * Used by [ActivityStartLauncher] and [ActivityStateLauncher].
 */
class JobStartCallback(
    private val job: Job,
) : () -> Unit {
    override fun invoke() {
        // start() on an already started or finished job does nothing.
        job.start()
    }
}
