/*
 * Hands out one shared provider object whose get builds a new CacheInvalidator on every call
 * rather than reusing one.
 */
package app.cacheregistry;

import app.di.runtime.InjectionProvider;

public final class ProviderSingleton implements InjectionProvider<CacheInvalidator> {
    public static ProviderSingleton getInstance() {
        return InstanceHolder.instance;
    }

    public static CacheInvalidator createInstance() {
        return new CacheInvalidator();
    }

    @Override
    public CacheInvalidator get() {
        return createInstance();
    }

    /**
     * The JVM initialises this holder only when getInstance first reads it, so the provider is
     * created lazily and exactly once.
     */
    private static final class InstanceHolder {
        static final ProviderSingleton instance = new ProviderSingleton();
    }
}
