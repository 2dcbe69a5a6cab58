/*
 * Joins the fusable queue contract with RxJava's Cancellable and its throwing cancel.
 */
package app.queue;

import io.reactivex.functions.Cancellable;

public interface FusableCancellable<T> extends FusableQueue<T>, Cancellable {
}
