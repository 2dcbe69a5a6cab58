/*
 * Supplies a DownloadsDatabase built by createDownloadsDatabase on a DownloadModule, not on the
 * DownloadToGoModule that most of the other providers in this package use. get() pulls the
 * Application from its provider and delegates to the static provideDownloadsDatabase, whose result
 * passes through Preconditions2.checkProvidesResult; each get() calls createDownloadsDatabase
 * again.
 */
package app.download2;

import android.app.Application;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import tv.norvator.download_to_go.database.DownloadsDatabase;

public final class DownloadsDatabaseProvider implements InjectionProvider<DownloadsDatabase> {
    private final DownloadModule module;

    private final InjectionProvider<Application> applicationProvider;

    private DownloadsDatabaseProvider(DownloadModule module, InjectionProvider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static DownloadsDatabaseProvider create(DownloadModule module,
            InjectionProvider<Application> applicationProvider) {
        return new DownloadsDatabaseProvider(module, applicationProvider);
    }

    public static DownloadsDatabase provideDownloadsDatabase(DownloadModule instance,
            Application application) {
        return Preconditions2.checkProvidesResult(instance.createDownloadsDatabase(application));
    }

    @Override
    public DownloadsDatabase get() {
        return provideDownloadsDatabase(module, applicationProvider.get());
    }
}
