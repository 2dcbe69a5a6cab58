/*
 * Minimal queue contract: offer to add, poll to take, isEmpty, clear.
 */
package app.queue;

public interface Queue2<T> {

    boolean offer(T v);

    T poll();

    boolean isEmpty();

    void clear();
}
