/*
 * Suspending awaits for RxJava Single and Maybe. Each one subscribes, resumes the continuation
 * with the first terminal signal, and registers the subscription's Disposable so that cancelling
 * the waiting coroutine unsubscribes.
 */
package app.rx

import io.reactivex.MaybeObserver
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.Maybe
import io.reactivex.Single
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until onSuccess or onError; an error is thrown from the suspension point in the caller.
 */
suspend fun <T : Any> Single<T>.awaitSingle(): T = suspendCancellableCoroutine { c ->
    subscribe(object : SingleObserver<T> {
        override fun onSuccess(value: T) {
            c.resume(value)
        }

        override fun onError(e: Throwable) {
            c.resumeWithException(e)
        }

        override fun onSubscribe(d: Disposable) {
            c.disposeOnCancel(d)
        }
    })
}

/**
 * Returns null for a Maybe that completes empty, so the caller cannot tell an empty Maybe from a
 * missing value.
 */
suspend fun <T : Any> Maybe<T>.awaitMaybe(): T? = suspendCancellableCoroutine { c ->
    subscribe(object : MaybeObserver<T> {
        override fun onSuccess(value: T) {
            c.resume(value)
        }

        override fun onError(e: Throwable) {
            c.resumeWithException(e)
        }

        override fun onComplete() {
            c.resume(null)
        }

        override fun onSubscribe(d: Disposable) {
            c.disposeOnCancel(d)
        }
    })
}

/**
 * The HIDDEN level makes this uncallable from Kotlin source; it only delegates to awaitMaybe.
 */
@Deprecated(level = DeprecationLevel.HIDDEN, message = "Deprecated in favor of awaitSingleOrNull()", replaceWith = ReplaceWith("this.awaitSingleOrNull()"))
suspend fun <T : Any> Maybe<T>.awaitSingleOrNullDeprecated(): T? = awaitMaybe()

/**
 * The handler runs when the continuation is cancelled, and it then disposes the subscription or
 * the scheduled task.
 */
fun CancellableContinuation<*>.disposeOnCancel(d: Disposable) {
    invokeOnCancellation { d.dispose() }
}
