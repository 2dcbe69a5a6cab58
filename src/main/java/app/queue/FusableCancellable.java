package app.queue;

import app.cancellable.Cancellable;

/**
 * Combines the FusableQueue and Cancellable contracts in one type.
 */
public interface FusableCancellable<T> extends FusableQueue<T>, Cancellable {
}
