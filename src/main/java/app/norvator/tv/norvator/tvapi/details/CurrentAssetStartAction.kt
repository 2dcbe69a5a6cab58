/*
 * Starts the lazy collector job when withResumed invokes it.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.Job

internal class CurrentAssetStartAction(
    private val job: Job
) : () -> Unit {

    override fun invoke() {
        job.start()
    }
}
