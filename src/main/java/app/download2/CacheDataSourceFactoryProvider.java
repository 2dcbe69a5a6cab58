/*
 * Builds a media3 CacheDataSource.Factory by handing a SimpleCache and a
 * DefaultHttpDataSource.Factory to the module's createCacheDataSourceFactory. get() fetches both
 * from their injected providers, left to right, then calls the static
 * provideCacheDataSourceFactory, which can also be called directly with ready objects. The result
 * goes through Preconditions2.checkProvidesResult before it is returned.
 */
package app.download2;

import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.SimpleCache;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class CacheDataSourceFactoryProvider implements InjectionProvider<CacheDataSource.Factory> {
    private final DownloadToGoModule module;

    private final InjectionProvider<SimpleCache> simpleCacheProvider;

    private final InjectionProvider<DefaultHttpDataSource.Factory> defaultHttpDataSourceFactoryProvider;

    private CacheDataSourceFactoryProvider(DownloadToGoModule module, InjectionProvider<SimpleCache> simpleCacheProvider,
            InjectionProvider<DefaultHttpDataSource.Factory> defaultHttpDataSourceFactoryProvider) {
        this.module = module;
        this.simpleCacheProvider = simpleCacheProvider;
        this.defaultHttpDataSourceFactoryProvider = defaultHttpDataSourceFactoryProvider;
    }

    public static CacheDataSourceFactoryProvider create(DownloadToGoModule module,
            InjectionProvider<SimpleCache> simpleCacheProvider,
            InjectionProvider<DefaultHttpDataSource.Factory> defaultHttpDataSourceFactoryProvider) {
        return new CacheDataSourceFactoryProvider(module, simpleCacheProvider, defaultHttpDataSourceFactoryProvider);
    }

    public static CacheDataSource.Factory provideCacheDataSourceFactory(DownloadToGoModule instance,
            SimpleCache cache, DefaultHttpDataSource.Factory httpDataSourceFactory) {
        return Preconditions2.checkProvidesResult(instance.createCacheDataSourceFactory(cache, httpDataSourceFactory));
    }

    @Override
    public CacheDataSource.Factory get() {
        // Nothing is cached in this class, so each get() reaches createCacheDataSourceFactory
        // again; whether the cache and HTTP factory are shared instances rests on the providers
        // passed to create.
        return provideCacheDataSourceFactory(module, simpleCacheProvider.get(), defaultHttpDataSourceFactoryProvider.get());
    }
}
