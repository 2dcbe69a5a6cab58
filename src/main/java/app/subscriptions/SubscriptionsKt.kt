package app.subscriptions

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/** Subscribes with the three callbacks, given in the order error, completion, item. */
fun <T> Observable<T>.observe(
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit,
    onNext: (T) -> Unit
): Disposable = subscribe({ onNext(it) }, { onError(it) }, { onComplete() })
