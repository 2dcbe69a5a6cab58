/*
 * Starts the held job when invoked, the callback run once RESUMED.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.Job

class StartLoadingJobAction(
    private val launched: Job
) : () -> Unit {
    override fun invoke() {
        launched.start()
    }
}
