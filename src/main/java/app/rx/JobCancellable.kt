/*
 * Wraps a coroutine Job as an RxJava Cancellable, so cancelling it cancels the job.
 */
package app.rx

import io.reactivex.functions.Cancellable
import kotlinx.coroutines.Job

internal class JobCancellable(private val job: Job) : Cancellable {
    override fun cancel() {
        job.cancel()
    }
}
