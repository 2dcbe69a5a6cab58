/*
 * Wraps a continuation as a CoroutineBase that hands its state, converted by asScoped, back to
 * that continuation. resumeCancellable does this through CancellableDispatch on the intercepted
 * form, and resumeDirect calls resumeWith at once. As a stack frame, it names the continuation as
 * caller.
 */
package app.coroutines

import app.coroutine.job.CoroutineBase
import app.coroutine.job.asScoped
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.jvm.JvmField

open class ContinuationCoroutine<T> constructor(
    context: CoroutineContext,
    @JvmField val continuation: Continuation<T>
) : CoroutineBase<T>(context, true, true), CoroutineStackFrame {

    override fun resumeCancellable(state: Any?) {
        CancellableDispatch.resumeWithResult(continuation.intercepted(), state.asScoped(continuation))
    }

    override fun resumeDirect(state: Any?) {
        continuation.resumeWith(state.asScoped(continuation))
    }

    open fun onCancelled() {}

    /**
     * Null when the continuation isn't a stack frame, which ends the chain here.
     */
    final override val callerFrame: CoroutineStackFrame? get() = continuation as? CoroutineStackFrame
    final override val stackTraceElement: StackTraceElement? get() = null
    final override val isScopedCoroutine: Boolean
        get() = true
}
