/*
 * Supplies a media3 DatabaseProvider from the module's createDatabaseProvider, given the
 * Application. get() pulls the Application from its provider and hands it to the static
 * provideExoDatabaseProvider, whose result passes through Preconditions2.checkProvidesResult. Its
 * type matches what SimpleCacheProvider and DownloadManagerProvider take, and since this class
 * does not cache, each get() calls createDatabaseProvider again.
 */
package app.download2;

import android.app.Application;

import androidx.media3.database.DatabaseProvider;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class ExoDatabaseProviderProvider implements InjectionProvider<DatabaseProvider> {
    private final DownloadToGoModule module;

    private final InjectionProvider<Application> applicationProvider;

    private ExoDatabaseProviderProvider(DownloadToGoModule module, InjectionProvider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static ExoDatabaseProviderProvider create(DownloadToGoModule module,
            InjectionProvider<Application> applicationProvider) {
        return new ExoDatabaseProviderProvider(module, applicationProvider);
    }

    public static DatabaseProvider provideExoDatabaseProvider(DownloadToGoModule instance,
            Application application) {
        return Preconditions2.checkProvidesResult(instance.createDatabaseProvider(application));
    }

    @Override
    public DatabaseProvider get() {
        return provideExoDatabaseProvider(module, applicationProvider.get());
    }
}
