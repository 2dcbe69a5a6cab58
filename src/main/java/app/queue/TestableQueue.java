package app.queue;

/**
 * Adds a per-value test method to the i_2 contract.
 */
public interface TestableQueue<T> extends io.reactivex.i_2<T> {

    boolean test(T v);
}
