/*
 * Wraps a Job as a function, so a lifecycle callback can start it later.
 */
package app.norvator.tv.norvator.tvapi_login

import kotlinx.coroutines.Job

class DeferredStartAction(private val job: Job) : () -> Unit {

    override fun invoke() {
        job.start()
    }
}
