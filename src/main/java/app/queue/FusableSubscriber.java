/*
 * Joins the fusable queue contract with RxJava's Disposable, adding dispose and isDisposed.
 */
package app.queue;

import io.reactivex.disposables.Disposable;

public interface FusableSubscriber<T> extends FusableQueue<T>, Disposable {
}
