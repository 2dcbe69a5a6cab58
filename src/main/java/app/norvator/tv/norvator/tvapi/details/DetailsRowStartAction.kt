/*
 * Starts the lazy details-row collector job when withResumed invokes it.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.Job

internal class DetailsRowStartAction(
    private val job: Job
) : () -> Unit {

    override fun invoke() {
        job.start()
    }
}
