/*
 * Coroutine and Flow helpers, including scopes built from the caller's context or tied to a View's
 * attachment to its window. The timed flows run their delays inside flow{}, so they run in the
 * collector's coroutine and end when it is cancelled. Both counting flows are conflated, so a slow
 * collector receives only the newest value.
 */
package app.extensions

import android.view.View
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.conflate

suspend fun <T> Flow<T>.awaitFirst(): T {
    return take(1).first()
}

fun List<Job>.cancelAll() {
    forEach {
        it.cancel()
    }
}

suspend fun createScope(otherContext: CoroutineContext = EmptyCoroutineContext): CoroutineScope {
    // The new scope takes the caller's Job unless otherContext supplies another one, so cancelling
    // the scope also cancels the calling coroutine.
    return CoroutineScope(coroutineContext.plus(otherContext))
}

suspend fun currentSession(): Job {
    return coroutineContext.job
}

fun View.createViewScope(): CoroutineScope {
    // With a SupervisorJob, one failing child does not cancel the others. The scope is cancelled
    // on the first detach and is not renewed on reattach, so a view that is reattached needs a new
    // scope.
    val dispatcherJob = SupervisorJob()
    val scope = CoroutineScope(Dispatchers.Main.plus(dispatcherJob))

    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}

        override fun onViewDetachedFromWindow(v: View) {
            scope.cancel("View detached from window")
            removeOnAttachStateChangeListener(this)
        }
    })

    return scope
}

fun tickerFlow(interval: Int, timeUnit: TimeUnit): Flow<Long> {
    return flow {
        val intervalMillis = timeUnit.toMillis(interval.toLong())

        // The counter advances in the given time unit, not in milliseconds
        var counter = 0L
        while (currentCoroutineContext().isActive) {
            delay(intervalMillis.coerceAtLeast(0))
            // With interval 5 and SECONDS, the flow emits 5, 10, 15 after 5, 10 and 15 seconds.
            counter += interval
            emit(counter)
        }
    }.conflate()
}

fun intervalFlowWithEnd(interval: Long, timeUnit: TimeUnit, endValue: Int, doOnEnd: () -> Unit = {}): Flow<Int> {
    return flow {
        var counter = 0

        val interval = timeUnit.toMillis(interval)
        // With endValue 3 the flow emits 0, 1, 2, each followed by a delay, so doOnEnd runs one
        // interval after the last value. With endValue 0 or less, doOnEnd runs at once.
        while (currentCoroutineContext().isActive && counter < endValue) {
            emit(counter)
            counter++
            delay(interval.coerceAtLeast(0))
        }

        doOnEnd()
    }.conflate()
}

fun timerFlow(delay: Long, timeUnit: TimeUnit): Flow<Long> {
    return flow {
        val duration = timeUnit.toMillis(delay)

        // Emits a single value once the duration has passed
        if (currentCoroutineContext().isActive) {
            delay(duration.coerceAtLeast(0))
            emit(0L)
        }
    }
}
