/*
 * Starts coroutines through their context's interceptor by resuming the intercepted continuation
 * with a Unit success via CancellableDispatch.resumeCancellable. Any Throwable raised while
 * starting is unwrapped from DispatchException, delivered to the given completion as a failure,
 * and then rethrown to the caller.
 */
package coroutine

import app.coroutines.CancellableDispatch
import kotlinx.coroutines.DispatchException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

private fun Throwable.resumeWithFailure(completion: Continuation<*>): Nothing {
    // If a DispatchException carries no cause, the wrapper itself is reported.
    val failure: Throwable = if (this is DispatchException) cause ?: this else this
    completion.resumeWith(Result.failure(failure))
    throw failure
}

fun Continuation<Unit>.startCoroutineCancellable(fatalCompletion: Continuation<*>) {
    // The receiver is already a created continuation, so it is only intercepted here. Failures go
    // to fatalCompletion rather than to the receiver.
    runCatching { CancellableDispatch.resumeCancellable(intercepted(), Result.success(Unit)) }.onFailure { it.resumeWithFailure(fatalCompletion) }
}

fun <T> (suspend () -> T).startCoroutine(completion: Continuation<T>) {
    runCatching { CancellableDispatch.resumeCancellable(createCoroutineUnintercepted(completion).intercepted(), Result.success(Unit)) }.onFailure { it.resumeWithFailure(completion) }
}

fun <R, T> (suspend R.() -> T).startCoroutineWithReceiver(receiver: R, completion: Continuation<T>) {
    runCatching { CancellableDispatch.resumeCancellable(createCoroutineUnintercepted(receiver, completion).intercepted(), Result.success(Unit)) }.onFailure { it.resumeWithFailure(completion) }
}
