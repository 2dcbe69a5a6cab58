/*
 * Builds the app.download6 DownloadRepository by passing a DownloadApi, a MediaParametersFactory
 * and DownloadCallbacks to the module's createDownloadRepository. The class keeps the module plus
 * one provider per input; get() resolves them left to right and calls the static
 * provideDownloadRepository, whose result goes through Preconditions2.checkProvidesResult. This
 * DownloadRepository is a different type from the app.downloads.db DownloadRepository that
 * OfflineStoreProvider supplies, so the two cannot stand in for each other.
 */
package app.download2;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.download6.DownloadApi;
import app.download6.DownloadRepository;
import app.norvator.tv.norvator.model.player.MediaParametersFactory;
import app.userdata.DownloadCallbacks;

public final class DownloadRepositoryProvider implements InjectionProvider<DownloadRepository> {
    private final DownloadToGoModule module;

    private final InjectionProvider<DownloadApi> downloadApiProvider;

    private final InjectionProvider<MediaParametersFactory> mediaParametersFactoryProvider;

    private final InjectionProvider<DownloadCallbacks> callbacksProvider;

    private DownloadRepositoryProvider(DownloadToGoModule module, InjectionProvider<DownloadApi> downloadApiProvider,
            InjectionProvider<MediaParametersFactory> mediaParametersFactoryProvider,
            InjectionProvider<DownloadCallbacks> callbacksProvider) {
        this.module = module;
        this.downloadApiProvider = downloadApiProvider;
        this.mediaParametersFactoryProvider = mediaParametersFactoryProvider;
        this.callbacksProvider = callbacksProvider;
    }

    public static DownloadRepositoryProvider create(DownloadToGoModule module,
            InjectionProvider<DownloadApi> downloadApiProvider,
            InjectionProvider<MediaParametersFactory> mediaParametersFactoryProvider,
            InjectionProvider<DownloadCallbacks> callbacksProvider) {
        return new DownloadRepositoryProvider(module, downloadApiProvider, mediaParametersFactoryProvider, callbacksProvider);
    }

    public static DownloadRepository provideDownloadRepository(DownloadToGoModule downloadModule,
            DownloadApi downloadApi, MediaParametersFactory mediaParametersFactory,
            DownloadCallbacks callbacks) {
        return Preconditions2.checkProvidesResult(downloadModule.createDownloadRepository(downloadApi, mediaParametersFactory, callbacks));
    }

    @Override
    public DownloadRepository get() {
        // Each get() calls all three providers and createDownloadRepository again; a single shared
        // repository needs scoping outside this class.
        return provideDownloadRepository(module, downloadApiProvider.get(), mediaParametersFactoryProvider.get(), callbacksProvider.get());
    }
}
