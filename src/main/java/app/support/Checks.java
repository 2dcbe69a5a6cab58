package app.support;

/**
 * Argument checks.
 */
public final class Checks {

    private Checks() {
    }

    /**
     * Throws a NullPointerException naming the argument when value is null.
     */
    public static void notNull(String name, Object value) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }
}
