package app.queue;

/**
 * Adds a per-value test method to the i_2 contract.
 */
public interface TestableQueue<T> extends io.reactivex.FlowableSubscriber<T> {

    boolean test(T v);
}
