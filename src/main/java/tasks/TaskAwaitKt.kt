package tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Awaits for completion of the task without blocking a thread.
 *
 * This suspending function is cancellable.
 * If the [Job] of the current coroutine is cancelled or completed while this suspending function is waiting, this function
 * stops waiting for the completion stage and immediately resumes the cancellation with [CancellationException].
 *
 * @throws CancellationException if the task was cancelled
 */

suspend fun <T> Task<T>.await(): T = awaitTaskInternal(this, null)

/**
 * Awaits for completion of the task without blocking a thread.
 *
 * If a [CancellationTokenSource] is given, it is cancelled when the current coroutine is cancelled.
 *
 * @throws CancellationException if the task was cancelled
 */

private suspend fun <T> awaitTaskInternal(
    task: Task<T>,
    cancellationTokenSource: CancellationTokenSource?
): T {
    // Fast path
    if (task.isComplete()) {
        // The exception is checked first, so a failed task rethrows its exception even if it also
        // reports cancelled.
        val e = task.getException()
        return if (e == null) {
            if (task.isCanceled()) {
                // A cancelled task with no exception gives CancellationException, the same as the
                // suspended path.
                throw CancellationException("Task $task was cancelled normally.")
            } else {
                @Suppress("UNCHECKED_CAST")
                task.getResult()
            }
        } else {
            throw e
        }
    }
    // Completion between the check above and registration is still delivered, because a listener
    // added to a completed Task is called.
    return suspendCancellableCoroutine { cont ->
        task.addOnCompleteListener(DirectExecutor, OnCompleteListener<T> {
            val e = task.getException()
            if (e == null) {
                if (task.isCanceled()) {
                    // cancel(null) makes the awaiting coroutine throw CancellationException.
                    cont.cancel(null)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    cont.resume(task.getResult())
                }
            } else {
                cont.resumeWithException(e)
            }
        })
        // await passes null, so cancelling the coroutine only stops the waiting and leaves the
        // task running.
        cancellationTokenSource?.let { source ->
            cont.invokeOnCancellation { source.cancel() }
        }
    }
}
