/*
 * Supplies a DownloadEnqueuer built by a DownloadModule's createDownloadEnqueuer from a
 * DownloadsDatabase, a UserDataProvider and DownloadCallbacks. The class stores the module and one
 * provider per input; get() resolves them left to right and passes them to the static
 * provideUserDownloadStore, whose result passes through Preconditions2.checkProvidesResult. It
 * shares the DownloadsDatabase and DownloadCallbacks input types with OfflineStoreProvider, and
 * DownloadCallbacks with DownloadRepositoryProvider.
 */
package app.download2;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.norvator.tv.norvator.model.account.UserDataProvider;
import app.userdata.DownloadCallbacks;
import download.queue.DownloadEnqueuer;
import tv.norvator.download_to_go.database.DownloadsDatabase;

public final class UserDownloadStoreProvider implements InjectionProvider<DownloadEnqueuer> {
    private final DownloadModule module;

    private final InjectionProvider<DownloadsDatabase> databaseProvider;

    private final InjectionProvider<UserDataProvider> userDataProvider;

    private final InjectionProvider<DownloadCallbacks> callbacksProvider;

    private UserDownloadStoreProvider(DownloadModule module, InjectionProvider<DownloadsDatabase> databaseProvider,
            InjectionProvider<UserDataProvider> userDataProvider,
            InjectionProvider<DownloadCallbacks> callbacksProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
        this.userDataProvider = userDataProvider;
        this.callbacksProvider = callbacksProvider;
    }

    public static UserDownloadStoreProvider create(DownloadModule module,
            InjectionProvider<DownloadsDatabase> databaseProvider, InjectionProvider<UserDataProvider> userDataProvider,
            InjectionProvider<DownloadCallbacks> callbacksProvider) {
        return new UserDownloadStoreProvider(module, databaseProvider, userDataProvider, callbacksProvider);
    }

    public static DownloadEnqueuer provideUserDownloadStore(DownloadModule instance,
            DownloadsDatabase database, UserDataProvider userDataProvider,
            DownloadCallbacks callbacks) {
        return Preconditions2.checkProvidesResult(instance.createDownloadEnqueuer(database, userDataProvider, callbacks));
    }

    @Override
    public DownloadEnqueuer get() {
        // Nothing is cached, so each get() runs all three providers and createDownloadEnqueuer
        // again.
        return provideUserDownloadStore(module, databaseProvider.get(), userDataProvider.get(), callbacksProvider.get());
    }
}
