/*
 * Static helpers for three-way comparison, null-tolerant equality, and argument checks that return
 * their input so they can be used inline.
 */
package util;

import io.reactivex.functions.BiPredicate;

public final class ObjectHelper {

    public static int compareInts(int x, int y) {
        // Compares instead of subtracting, so compareInts(Integer.MIN_VALUE, 1) gives -1 rather
        // than an overflowed difference.
        return x < y ? -1 : x == y ? 0 : 1;
    }

    public static int compareLongs(long x, long y) {
        return x < y ? -1 : x == y ? 0 : 1;
    }

    public static boolean equalsNullSafe(Object n, Object m) {
        // Two nulls are equal through ==. A null n with a non-null m gives false without calling
        // equals.
        return n == m || (n != null && n.equals(m));
    }

    public static <T> T requireNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }

        return object;
    }

    public static int requirePositive(int value, String name) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        }
        return value;
    }

    static final BiPredicate<Object, Object> IDENTITY = new IdentityFunction();

    static final class IdentityFunction implements BiPredicate<Object, Object> {
        @Override
        public boolean test(Object o1, Object o2) {
            return equalsNullSafe(o1, o2);
        }
    }
}
