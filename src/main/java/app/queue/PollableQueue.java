/*
 * Queue2 subtype that re-declares poll with an unchanged signature.
 */
package app.queue;

public interface PollableQueue<T> extends Queue2<T> {

    @Override
    T poll();
}
