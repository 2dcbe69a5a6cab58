package app.di.runtime;

import java.util.LinkedHashMap;

/**
 * Collection helpers of the injection runtime: maps sized so that the expected number of entries
 * fits without a rehash.
 */
final class CollectionUtils {
    private static final int MAX_POWER_OF_TWO = 1 << (Integer.SIZE - 2);

    private CollectionUtils() {
    }

    /**
     * An empty map that holds expectedSize entries without growing; entries keep insertion order.
     */
    static <K, V> LinkedHashMap<K, V> newLinkedHashMap(int expectedSize) {
        return new LinkedHashMap<>(initialCapacity(expectedSize));
    }

    private static int initialCapacity(int expectedSize) {
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < MAX_POWER_OF_TWO) {
            // the default load factor is 0.75
            return (int) (expectedSize / 0.75F + 1.0F);
        }
        return Integer.MAX_VALUE;
    }
}
