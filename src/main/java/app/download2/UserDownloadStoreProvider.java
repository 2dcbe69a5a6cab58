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

    private final InjectionProvider<DownloadCallbacks> providerProvider;

    private UserDownloadStoreProvider(DownloadModule module, InjectionProvider<DownloadsDatabase> databaseProvider,
            InjectionProvider<UserDataProvider> userDataProvider,
            InjectionProvider<DownloadCallbacks> userIdProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
        this.userDataProvider = userDataProvider;
        // The userIdProvider argument is stored as providerProvider and supplies the
        // DownloadCallbacks.
        this.providerProvider = userIdProvider;
    }

    public static UserDownloadStoreProvider create(DownloadModule module,
            InjectionProvider<DownloadsDatabase> databaseProvider, InjectionProvider<UserDataProvider> userDataProvider,
            InjectionProvider<DownloadCallbacks> userIdProvider) {
        return new UserDownloadStoreProvider(module, databaseProvider, userDataProvider, userIdProvider);
    }

    /**
     * Arguments go to createDownloadEnqueuer as database, user data, callbacks, matched by type
     * and not by parameter name.
     */
    public static DownloadEnqueuer provideUserDownloadStore(DownloadModule provider,
            DownloadsDatabase database, UserDataProvider recommenderProvider,
            DownloadCallbacks userId) {
        return Preconditions2.checkProvidesResult(provider.createDownloadEnqueuer(database, recommenderProvider, userId));
    }

    @Override
    public DownloadEnqueuer get() {
        // Each call resolves the three dependencies left to right and asks the module again;
        // nothing is cached here.
        return provideUserDownloadStore(module, databaseProvider.get(), userDataProvider.get(), providerProvider.get());
    }
}
