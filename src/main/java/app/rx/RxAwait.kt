package app.rx

import io.reactivex.MaybeObserver
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.n_2
import io.reactivex.w_2
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until success or error; cancelling the coroutine disposes the subscription.
 */
suspend fun <T> w_2<T>.awaitSingle(): T = suspendCancellableCoroutine { c ->
    a(object : SingleObserver<T> {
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
 * Like awaitSingle, but onComplete with no value resumes with null.
 */
suspend fun <T : Any> n_2<T>.awaitMaybe(): T? = suspendCancellableCoroutine { c ->
    a(object : MaybeObserver<T> {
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
 * HIDDEN keeps it out of new source calls while existing compiled callers still link.
 */
@Deprecated(level = DeprecationLevel.HIDDEN, message = "Deprecated in favor of awaitSingleOrNull()", replaceWith = ReplaceWith("this.awaitSingleOrNull()"))
suspend fun <T : Any> n_2<T>.awaitSingleOrNullDeprecated(): T? = awaitMaybe()

/**
 * If the continuation is already cancelled, the handler runs at once and disposes immediately.
 */
fun CancellableContinuation<*>.disposeOnCancel(d: Disposable) {
    invokeOnCancellation { d.dispose() }
}
