/*
 * Assembles a media3 DownloadManager through the module's createDownloadManager from four inputs:
 * the Application, a DatabaseProvider, a SimpleCache and a DefaultHttpDataSource.Factory. The
 * class holds only the module and one provider per input; get() resolves each provider, then hands
 * the values to the static provideDownloadManager, whose result passes through
 * Preconditions2.checkProvidesResult. SimpleCacheProvider also takes a DatabaseProvider, so
 * whether the one here is the same object the SimpleCache was built with depends on the providers
 * handed to create.
 */
package app.download2;

import android.app.Application;

import androidx.media3.database.DatabaseProvider;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.offline.DownloadManager;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class DownloadManagerProvider implements InjectionProvider<DownloadManager> {
    private final DownloadToGoModule module;

    private final InjectionProvider<Application> applicationProvider;

    private final InjectionProvider<DatabaseProvider> databaseProvider;

    private final InjectionProvider<SimpleCache> simpleCacheProvider;

    private final InjectionProvider<DefaultHttpDataSource.Factory> defaultHttpDataSourceFactoryProvider;

    private DownloadManagerProvider(DownloadToGoModule module, InjectionProvider<Application> applicationProvider,
            InjectionProvider<DatabaseProvider> databaseProvider,
            InjectionProvider<SimpleCache> simpleCacheProvider,
            InjectionProvider<DefaultHttpDataSource.Factory> defaultHttpDataSourceFactoryProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.databaseProvider = databaseProvider;
        this.simpleCacheProvider = simpleCacheProvider;
        this.defaultHttpDataSourceFactoryProvider = defaultHttpDataSourceFactoryProvider;
    }

    public static DownloadManagerProvider create(DownloadToGoModule module,
            InjectionProvider<Application> applicationProvider,
            InjectionProvider<DatabaseProvider> databaseProvider,
            InjectionProvider<SimpleCache> simpleCacheProvider,
            InjectionProvider<DefaultHttpDataSource.Factory> defaultHttpDataSourceFactoryProvider) {
        return new DownloadManagerProvider(module, applicationProvider, databaseProvider, simpleCacheProvider, defaultHttpDataSourceFactoryProvider);
    }

    public static DownloadManager provideDownloadManager(DownloadToGoModule inst,
            Application application, DatabaseProvider databaseProvider,
            SimpleCache cache, DefaultHttpDataSource.Factory httpDataSourceFactory) {
        return Preconditions2.checkProvidesResult(inst.createDownloadManager(application, databaseProvider, cache, httpDataSourceFactory));
    }

    @Override
    public DownloadManager get() {
        // Java evaluates arguments left to right, so the four get() calls run in declared order on
        // every call, and nothing is cached here.
        return provideDownloadManager(module, applicationProvider.get(), databaseProvider.get(), simpleCacheProvider.get(), defaultHttpDataSourceFactoryProvider.get());
    }
}
