/*
 * Provides a map from keys to the providers themselves rather than to their values; a builder
 * sized up front gathers the entries, and build wraps them into an unmodifiable map.
 */
package app.di.runtime;

import java.util.Map;

public final class MapProviderFactory<K, V> extends MapFactoryBase<K, V, InjectionProvider<V>>
{
    private MapProviderFactory(Map<K, InjectionProvider<V>> contributingMap) {
        super(contributingMap);
    }

    @Override
    public Map<K, InjectionProvider<V>> get()
    {
        // No provider in the map is invoked here, so each value is produced only when a caller
        // asks its own provider.
        return getContributingMap();
    }

    public static <K, V> Builder<K, V> builder(int size) {
        return new Builder<>(size);
    }

    public static final class Builder<K, V> extends MapBuilderBase<K, V, InjectionProvider<V>>
    {
        private Builder(int size)
        {
            super(size);
        }

        public Builder<K, V> putProvider(K key, InjectionProvider<V> providerOfValue)
        {
            addProvider(key, providerOfValue);
            return this;
        }

        public MapProviderFactory<K, V> build()
        {
            return new MapProviderFactory<>(providers);
        }
    }
}
