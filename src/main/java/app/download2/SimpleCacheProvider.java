/*
 * Supplies a media3 SimpleCache from the module's createDownloadCache, given the Application and a
 * DatabaseProvider. get() resolves both providers and passes them to the static
 * provideSimpleCache, whose result passes through Preconditions2.checkProvidesResult.
 */
package app.download2;

import android.app.Application;

import androidx.media3.database.DatabaseProvider;
import androidx.media3.datasource.cache.SimpleCache;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class SimpleCacheProvider implements InjectionProvider<SimpleCache> {
    private final DownloadToGoModule module;

    private final InjectionProvider<Application> applicationProvider;

    private final InjectionProvider<DatabaseProvider> databaseProvider;

    private SimpleCacheProvider(DownloadToGoModule module, InjectionProvider<Application> applicationProvider,
            InjectionProvider<DatabaseProvider> databaseProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.databaseProvider = databaseProvider;
    }

    public static SimpleCacheProvider create(DownloadToGoModule module,
            InjectionProvider<Application> applicationProvider,
            InjectionProvider<DatabaseProvider> databaseProvider) {
        return new SimpleCacheProvider(module, applicationProvider, databaseProvider);
    }

    public static SimpleCache provideSimpleCache(DownloadToGoModule instance,
            Application application, DatabaseProvider databaseProvider) {
        return Preconditions2.checkProvidesResult(instance.createDownloadCache(application, databaseProvider));
    }

    @Override
    public SimpleCache get() {
        // Each get() calls createDownloadCache again; media3's SimpleCache allows one instance per
        // folder, so if createDownloadCache uses the same folder each time, a second call fails
        // unless reuse is arranged by scoping outside this class.
        return provideSimpleCache(module, applicationProvider.get(), databaseProvider.get());
    }
}
