/*
 * Static null checks used by the providers; most of them return the checked value so they can wrap
 * an expression inline.
 */
package app.di.runtime;

public final class Preconditions2 {
    public static <T> void requireSet(T entity, Class<T> valueClass)
    {
        if (entity == null) {
            // A missing value is reported with the class's canonical name, so a null String
            // checked with String.class yields "java.lang.String must be set".
            throw new IllegalStateException(valueClass.getCanonicalName() + " must be set");
        }
    }

    public static <T> T requireInstance(T instance)
    {
        // throws NullPointerException when instance is null
        instance.getClass();
        return instance;
    }

    public static <T> T checkNotNull(T std, String name)
    {
        if (std == null) {
            throw new NullPointerException(name);
        }

        return std;
    }

    public static <T> T checkComponentResult(T value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return value;
    }

    /**
     * The cast factories use this to enforce a non-null result from module methods.
     */
    public static <T> T checkProvidesResult(T value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }
}
