/*
 * Declares a single yes-or-no test over one value, as implemented by the list-size check.
 */
package app.util.predicate;

public interface Predicate<T> {

    boolean test(T object);
}
