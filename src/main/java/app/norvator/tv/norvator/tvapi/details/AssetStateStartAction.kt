/*
 * Starts the wrapped job on invocation; later calls change nothing.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.Job

internal class AssetStateStartAction(
    private val job: Job
) : () -> Unit {

    override fun invoke() {
        job.start()
    }
}
