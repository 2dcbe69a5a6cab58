/*
 * Converts a coroutine Flow into an RxJava 2 Flowable or Observable. The Flowable path goes
 * through a reactive-streams Publisher. The Observable path launches one coroutine per
 * subscription, which forwards each value to the emitter, and JobCancellable ties disposal of the
 * subscription to cancellation of that coroutine.
 */
package app.rx

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asPublisher

public fun <T : Any> Flow<T>.toFlowable(context: CoroutineContext = EmptyCoroutineContext): Flowable<T> =
    Flowable.fromPublisher(asPublisher(context))

/**
 * The flow is collected again for each subscriber, because every subscription runs
 * collectToEmitter.
 */
public fun <T : Any> Flow<T>.toObservable(context: CoroutineContext = EmptyCoroutineContext): Observable<T> =
    Observable.create { emitter -> collectToEmitter(context, this, emitter) }

private fun <T : Any> collectToEmitter(
    context: CoroutineContext,
    flow: Flow<T>,
    emitter: ObservableEmitter<T>
) {
    // Collects on the unconfined dispatcher, started atomically
    val job = GlobalScope.launch(Dispatchers.Unconfined + context, start = CoroutineStart.ATOMIC) {
        try {
            flow.collect { value -> emitter.onNext(value) }
            emitter.onComplete()
        } catch (e: Throwable) {
            // Cancellation completes the emitter instead of reporting an error
            if (e !is CancellationException) {
                // tryOnError returns false once the emitter is disposed; the error is then passed
                // to handleUncaught instead of being lost.
                if (!emitter.tryOnError(e)) {
                    handleUncaught(e, coroutineContext)
                }
            } else {
                emitter.onComplete()
            }
        }
    }
    // On the unconfined dispatcher, collection may start, or even finish, on the subscribing
    // thread before this line runs.
    emitter.setCancellable(JobCancellable(job))
}
