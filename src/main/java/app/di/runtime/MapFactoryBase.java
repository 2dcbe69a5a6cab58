/*
 * Shared base for providers that produce maps: a builder collects key-to-provider entries in
 * insertion order, and the built factory keeps them behind an unmodifiable view.
 */
package app.di.runtime;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class MapFactoryBase<K, V, V2> implements InjectionProvider<Map<K, V2>>
{
  private final Map<K, InjectionProvider<V>> contributingMap;

  MapFactoryBase(Map<K, InjectionProvider<V>> contributingMap)
  {
    this.contributingMap = Collections.unmodifiableMap(contributingMap);
  }

  final Map<K, InjectionProvider<V>> getContributingMap() {
    return contributingMap;
  }

  public abstract static class MapBuilderBase<K, V, V2>
  {
    final LinkedHashMap<K, InjectionProvider<V>> providers;

    MapBuilderBase(int size)
    {
      providers = CollectionUtils.newLinkedHashMap(size);
    }

    MapBuilderBase<K, V, V2> addProvider(K key, InjectionProvider<V> providerOfValue)
    {
      // A null key or provider throws NullPointerException naming the argument; a repeated key
      // replaces the earlier provider but keeps its original position.
      providers.put(Preconditions2.checkNotNull(key, "key"), Preconditions2.checkNotNull(providerOfValue, "provider"));
      return this;
    }
  }
}
