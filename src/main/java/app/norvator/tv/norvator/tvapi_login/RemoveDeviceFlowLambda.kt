/*
 * Wraps a job as a no-argument function that starts the job.
 */
package app.norvator.tv.norvator.tvapi_login

import kotlinx.coroutines.Job

class Function0Impl(
    private val job: Job
) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {
        job.start()
    }
}
