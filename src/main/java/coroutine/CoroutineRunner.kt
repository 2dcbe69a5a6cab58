/*
 * Starts suspend blocks directly on the calling thread, with no dispatch.
 * startCoroutineUndispatched installs the coroutine's thread context for the first run and passes
 * an immediate result or failure to the completion. runRethrowing and runLenient start a block on
 * a ContinuationCoroutine. When the block finishes without suspending, they complete the coroutine
 * and then return its unboxed state or throw its failure. The two differ only in how a failed
 * state is handled.
 */
package coroutine

import app.coroutine.job.JobStates
import app.cast3.StreamTypeResolver
import app.coroutines.ContinuationCoroutine
import app.coroutines.ThreadContext
import kotlinx.coroutines.DispatchException
import kotlinx.coroutines.TimeoutCancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.jvm.internal.probeCoroutineResumed

private fun ContinuationCoroutine<*>.completeWithDispatchFailure(e: DispatchException): Nothing {
    // Records the underlying cause as the coroutine's failed completion state before rethrowing
    // it, so the job state and the thrown exception agree.
    makeCompleting(StreamTypeResolver(e.cause))
    throw e.cause
}

// True unless the cause is a timeout raised for this very coroutine.
private fun ContinuationCoroutine<*>.notOwnTimeout(cause: Throwable): Boolean =
    cause !is TimeoutCancellationException || cause.a !== this

internal fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = actualCompletion.context
        // The context is restored in the finally block, so it is undone even when the block throws
        // on its first run.
        val oldValue = ThreadContext.updateThreadContext(context, null)
        try {
            probeCoroutineResumed(actualCompletion)
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            ThreadContext.restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A DispatchException is unwrapped, so the completion sees the underlying cause rather
        // than the wrapper.
        actualCompletion.resumeWith(Result.failure(if (e is DispatchException) e.cause else e))
        return
    }
    // The completion is resumed only when the block finished synchronously. A suspended block
    // resumes the completion itself later.
    if (result !== COROUTINE_SUSPENDED) actualCompletion.resumeWith(Result.success(result as T))
}

fun <T, R> ContinuationCoroutine<in T>.runRethrowing(receiver: R, block: suspend R.() -> T): Any? = runBlock(true, receiver, block)

fun <T, R> ContinuationCoroutine<in T>.runLenient(receiver: R, block: suspend R.() -> T): Any? = runBlock(false, receiver, block)

private fun <T, R> ContinuationCoroutine<in T>.runBlock(alwaysRethrow: Boolean, receiver: R, block: suspend R.() -> T): Any? {
    val result: Any? = try { block.startCoroutineUninterceptedOrReturn(receiver, this) } catch (e: DispatchException) { completeWithDispatchFailure(e) } catch (e: Throwable) { StreamTypeResolver(e) }
    if (result === COROUTINE_SUSPENDED) return result
    val state = makeCompletingOnce(result)
    // Children are still running, so the caller is told the coroutine is suspended rather than
    // given a result.
    if (state === JobStates.COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    onCancelled()
    // A non-failure state is unboxed and returned. runRethrowing always throws the state's cause.
    // runLenient also throws it, unless the cause is a TimeoutCancellationException whose a is
    // this coroutine. In that case it throws the block's own failure if the block failed, and
    // otherwise returns the block's result.
    return if (state !is StreamTypeResolver) JobStates.unboxState(state) else if (alwaysRethrow || notOwnTimeout(state.cause)) throw state.cause else { if (result is StreamTypeResolver) throw result.cause else result }
}
