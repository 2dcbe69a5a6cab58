/*
 * Tests whether a list holds at least a set number of elements.
 */
package app.util.predicate;

import java.util.List;

public class MinimumSizePredicate<T> implements Predicate<List<T>> {

    private final int minimumSize;

    public MinimumSizePredicate(int minimumSize) {
        this.minimumSize = minimumSize;
    }

    @Override
    public boolean test(List<T> list) {
        // The check is inclusive: with minimumSize 3, a list of three passes and a list of two
        // fails. A null list throws.
        return list.size() >= minimumSize;
    }
}
