/*
 * Builds an app.downloads.db DownloadRepository through a DownloadModule's createOfflineStore from
 * a DownloadsDatabase, a DownloadKeyBuilder and DownloadCallbacks. The class holds the module and
 * one provider per input; get() resolves them left to right and passes them to the static
 * provideOfflineStore, whose result passes through Preconditions2.checkProvidesResult.
 * DownloadsDatabaseProvider yields the DownloadsDatabase type, and UserDownloadStoreProvider also
 * takes it; whether those share one instance depends on the providers given to create.
 */
package app.download2;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.downloads.db.DownloadRepository;
import app.userdata.DownloadCallbacks;
import app.userdata.DownloadKeyBuilder;
import tv.norvator.download_to_go.database.DownloadsDatabase;

public final class OfflineStoreProvider implements InjectionProvider<DownloadRepository> {
    private final DownloadModule module;

    private final InjectionProvider<DownloadsDatabase> databaseProvider;

    private final InjectionProvider<DownloadKeyBuilder> downloadIdProvider;

    private final InjectionProvider<DownloadCallbacks> callbacksProvider;

    private OfflineStoreProvider(DownloadModule module, InjectionProvider<DownloadsDatabase> databaseProvider,
            InjectionProvider<DownloadKeyBuilder> downloadIdProvider,
            InjectionProvider<DownloadCallbacks> callbacksProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
        this.downloadIdProvider = downloadIdProvider;
        this.callbacksProvider = callbacksProvider;
    }

    public static OfflineStoreProvider create(DownloadModule module,
            InjectionProvider<DownloadsDatabase> databaseProvider, InjectionProvider<DownloadKeyBuilder> downloadIdProvider,
            InjectionProvider<DownloadCallbacks> callbacksProvider) {
        return new OfflineStoreProvider(module, databaseProvider, downloadIdProvider, callbacksProvider);
    }

    public static DownloadRepository provideOfflineStore(DownloadModule instance,
            DownloadsDatabase database, DownloadKeyBuilder downloadKeyBuilder,
            DownloadCallbacks callbacks) {
        return Preconditions2.checkProvidesResult(instance.createOfflineStore(database, downloadKeyBuilder, callbacks));
    }

    @Override
    public DownloadRepository get() {
        // No result is kept, so each get() builds through createOfflineStore again.
        return provideOfflineStore(module, databaseProvider.get(), downloadIdProvider.get(), callbacksProvider.get());
    }
}
