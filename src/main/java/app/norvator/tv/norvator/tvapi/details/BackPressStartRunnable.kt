/*
 * Lets a lifecycle callback start the wrapped lazy job when it is invoked.
 */
package app.norvator.tv.norvator.tvapi.details

import kotlinx.coroutines.Job

internal class BackPressStartRunnable(private val job: Job) : Function0<Unit> {
    override fun invoke() {
        job.start()
    }
}
