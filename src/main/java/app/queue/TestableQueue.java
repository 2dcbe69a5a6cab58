package app.queue;

/**
 * Adds a per-value test method to the FlowableSubscriber contract.
 */
public interface TestableQueue<T> extends io.reactivex.FlowableSubscriber<T> {

    boolean test(T v);
}
