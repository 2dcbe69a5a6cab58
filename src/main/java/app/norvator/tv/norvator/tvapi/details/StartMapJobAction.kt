/*
 * Starts the held map job when invoked, the callback run once RESUMED.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.Job

class StartMapJobAction(
    private val launched: Job
) : () -> Unit {
    override fun invoke() {
        launched.start()
    }
}
