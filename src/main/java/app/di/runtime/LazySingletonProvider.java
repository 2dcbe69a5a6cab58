/*
 * Uses double-checked locking: get reads the volatile instance without a lock and enters the
 * synchronized resolve step only while it still holds the UNINITIALIZED sentinel. That step calls
 * the delegate once and then nulls it.
 */
package app.di.runtime;

/** Caches the first value returned by the wrapped provider. */
public final class LazySingletonProvider<T> implements InjectionProvider<T> {
    /**
     * A private sentinel that no provided value can equal, so even a null result counts as
     * initialized.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile InjectionProvider<T> provider;
    private volatile Object instance = UNINITIALIZED;

    private LazySingletonProvider(InjectionProvider<T> delegate) {
        this.provider = delegate;
    }

    public static <T> InjectionProvider<T> lazy(InjectionProvider<T> provider) {
        Preconditions2.requireInstance(provider);
        // A provider that is already lazy is returned as is to avoid double wrapping; a null
        // argument throws from requireInstance first.
        return provider instanceof LazySingletonProvider ? provider : new LazySingletonProvider<T>(provider);
    }

    @Override
    @SuppressWarnings({"unchecked", "type"})
    public T get() {
        Object reference = this.instance;
        if (reference == UNINITIALIZED) {
            reference = resolveInstance();
        }
        return (T)reference;
    }

    private synchronized Object resolveInstance() {
        Object reference = this.instance;
        if (reference == UNINITIALIZED) {
            reference = provider.get();
            // If the delegate re-entered this provider and stored a value first,
            // reconcileInstances requires that value to be the same instance as the new one.
            this.instance = reconcileInstances(this.instance, reference);
            this.provider = null;
        }
        return reference;
    }

    private static Object reconcileInstances(Object foundInstance, Object newInstance)
    {
        if (foundInstance == UNINITIALIZED) {
            return newInstance;
        }

        if (foundInstance != newInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                    + foundInstance
                    + " & "
                    + newInstance
                    + ". This is likely due to a circular dependency.");
        }

        return newInstance;
    }
}
