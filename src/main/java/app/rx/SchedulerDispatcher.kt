/*
 * Runs coroutines on an RxJava Scheduler. Blocks are dispatched through scheduleDirect, and the
 * delayed form of that call backs both timeouts and delay.
 */
package app.rx

import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
internal class SchedulerDispatcher(private val scheduler: Scheduler) : CoroutineDispatcher(), Delay {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        scheduler.scheduleDirect(block)
    }

    /**
     * Two dispatchers are equal only when they wrap the same scheduler instance, which matches the
     * identity-based hashCode below.
     */
    override fun equals(other: Any?): Boolean = other is SchedulerDispatcher && other.scheduler === scheduler

    override fun hashCode(): Int = System.identityHashCode(scheduler)

    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle {
        val disposable = scheduler.scheduleDirect(block, timeMillis, TimeUnit.MILLISECONDS)
        // Disposing the returned handle cancels the timed task if it has not run yet.
        return DisposableHandle { disposable.dispose() }
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        // If the coroutine is cancelled before the delay ends, the pending scheduled task is
        // disposed.
        continuation.disposeOnCancel(scheduler.scheduleDirect({
            // Resumes directly on the scheduler's thread, without a second dispatch.
            with(continuation) { resumeUndispatched(Unit) }
        }, timeMillis, TimeUnit.MILLISECONDS))
    }

    override fun toString(): String = scheduler.toString()
}
