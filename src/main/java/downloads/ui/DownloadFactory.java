/*
 * Builds DownloadViewModel instances for the dependency-injection runtime. It holds one
 * InjectionProvider per constructor argument and resolves them all whenever a view model is
 * requested. create is the public entry point that wraps the private constructor. get pulls a
 * value from every provider and hands them to newInstance, which calls the DownloadViewModel
 * constructor directly. newInstance can also be called on its own with ready-made dependencies,
 * bypassing the providers, and the class keeps no state beyond the eleven final provider
 * references set once at construction.
 */
package downloads.ui;

import app.network.NetworkConnectivityMonitor;

import app.di2.Translator;

import app.userdata.PairFlowDelegate;

import app.download7.DownloadQuery;
import app.download7.DownloadLicenseManager;
import app.download7.DownloadStopController;

import app.userdata.DownloadStateFlowDelegate;
import app.userdata.MapFlowDelegate;

import app.di.runtime.InjectionProvider;

import app.download7.DownloadRemover;
import app.download7.DownloadServiceController;

public final class DownloadFactory implements InjectionProvider<DownloadViewModel> {
    private final InjectionProvider<NetworkConnectivityMonitor> networkReceiverProvider;
    private final InjectionProvider<Translator> translatorProvider;
    private final InjectionProvider<DownloadQuery> downloadsUseCaseProvider;
    private final InjectionProvider<DownloadRemover> removeDownloadUseCaseProvider;

    /**
     * Typed to DownloadServiceController; get passes its value third, the slot newInstance calls
     * pauseDownloadUseCase.
     */
    private final InjectionProvider<DownloadServiceController> pauseDownloadUseCaseProvider;

    private final InjectionProvider<DownloadLicenseManager> renewLicenseUseCaseProvider;

    /**
     * Typed to DownloadStopController; get passes its value fifth, the slot newInstance calls
     * resumeDownloadUseCase.
     */
    private final InjectionProvider<DownloadStopController> resumeDownloadUseCaseProvider;

    private final InjectionProvider<PairFlowDelegate> _downloadStateEventProvider;

    private final InjectionProvider<MapFlowDelegate> downloadProgressEventProvider;
    private final InjectionProvider<DownloadStateFlowDelegate> _downloadNotificationEventProvider;
    /**
     * Boxed Boolean provider whose value get unboxes before passing it as the primitive isTablet
     * argument.
     */
    private final InjectionProvider<Boolean> isTabletProvider;

    /**
     * Parameters arrive in the same order as create and newInstance, not in field declaration
     * order. Each is stored unchanged, so a null provider is only noticed when get dereferences
     * it.
     */
    private DownloadFactory(
            InjectionProvider<DownloadQuery> downloadsUseCaseProvider,
            InjectionProvider<DownloadRemover> removeDownloadUseCaseProvider,
            InjectionProvider<DownloadServiceController> pauseDownloadUseCaseProvider,
            InjectionProvider<DownloadLicenseManager> renewLicenseUseCaseProvider,
            InjectionProvider<DownloadStopController> resumeDownloadUseCaseProvider,
            InjectionProvider<PairFlowDelegate> downloadStateEventProvider,
            InjectionProvider<MapFlowDelegate> downloadProgressEventProvider,
            InjectionProvider<NetworkConnectivityMonitor> networkReceiverProvider,
            InjectionProvider<Translator> translatorProvider,
            InjectionProvider<Boolean> isTabletProvider,
            InjectionProvider<DownloadStateFlowDelegate> downloadNotificationEventProvider
    ) {
        this.downloadsUseCaseProvider = downloadsUseCaseProvider;
        this.removeDownloadUseCaseProvider = removeDownloadUseCaseProvider;
        this.pauseDownloadUseCaseProvider = pauseDownloadUseCaseProvider;
        this.renewLicenseUseCaseProvider = renewLicenseUseCaseProvider;
        this.resumeDownloadUseCaseProvider = resumeDownloadUseCaseProvider;
        this._downloadStateEventProvider = downloadStateEventProvider;
        this.downloadProgressEventProvider = downloadProgressEventProvider;
        this.networkReceiverProvider = networkReceiverProvider;
        this.translatorProvider = translatorProvider;
        this.isTabletProvider = isTabletProvider;
        this._downloadNotificationEventProvider = downloadNotificationEventProvider;
    }

    /**
     * Forwards its eleven providers positionally to the private constructor. Keep the argument
     * order identical across create, the constructor and newInstance, since each position fixes
     * which dependency lands in which field.
     */
    public static DownloadFactory create(
            InjectionProvider<DownloadQuery> downloadsUseCaseProvider,
            InjectionProvider<DownloadRemover> removeDownloadUseCaseProvider,
            InjectionProvider<DownloadServiceController> pauseDownloadUseCaseProvider,
            InjectionProvider<DownloadLicenseManager> renewLicenseUseCaseProvider,
            InjectionProvider<DownloadStopController> resumeDownloadUseCaseProvider,
            InjectionProvider<PairFlowDelegate> downloadStateEventProvider,
            InjectionProvider<MapFlowDelegate> downloadProgressEventProvider,
            InjectionProvider<NetworkConnectivityMonitor> networkReceiverProvider,
            InjectionProvider<Translator> translatorProvider,
            InjectionProvider<Boolean> isTabletProvider,
            InjectionProvider<DownloadStateFlowDelegate> downloadNotificationEventProvider
    ) {
        return new DownloadFactory(
                downloadsUseCaseProvider,
                removeDownloadUseCaseProvider,
                pauseDownloadUseCaseProvider,
                renewLicenseUseCaseProvider,
                resumeDownloadUseCaseProvider,
                downloadStateEventProvider,
                downloadProgressEventProvider,
                networkReceiverProvider,
                translatorProvider,
                isTabletProvider,
                downloadNotificationEventProvider
        );
    }

    /**
     * Passes its arguments to DownloadViewModel in exactly the order received. That order must
     * match the view model constructor's parameter list.
     */
    public static DownloadViewModel newInstance(
            DownloadQuery downloadsUseCase,
            DownloadRemover removeDownloadUseCase,
            DownloadServiceController pauseDownloadUseCase,
            DownloadLicenseManager renewLicenseUseCase,
            DownloadStopController resumeDownloadUseCase,
            PairFlowDelegate downloadStateEvent,
            MapFlowDelegate downloadProgressEvent,
            NetworkConnectivityMonitor NetworkReceiver,
            Translator translator,
            boolean isTablet,
            DownloadStateFlowDelegate _downloadNotificationEvent
    ) {
        return new DownloadViewModel(
                downloadsUseCase,
                removeDownloadUseCase,
                pauseDownloadUseCase,
                renewLicenseUseCase,
                resumeDownloadUseCase,
                downloadStateEvent,
                downloadProgressEvent,
                NetworkReceiver,
                translator,
                isTablet,
                _downloadNotificationEvent);
    }

    @Override
    public DownloadViewModel get() {
        // Each call asks every provider for a value again and builds a fresh DownloadViewModel, so
        // whether two view models share a dependency depends only on what each provider returns.
        // The value from isTabletProvider is unboxed to boolean, so a null from that provider
        // throws NullPointerException here.
        return newInstance(
                downloadsUseCaseProvider.get(),
                removeDownloadUseCaseProvider.get(),
                pauseDownloadUseCaseProvider.get(),
                renewLicenseUseCaseProvider.get(),
                resumeDownloadUseCaseProvider.get(),
                _downloadStateEventProvider.get(),
                downloadProgressEventProvider.get(),
                networkReceiverProvider.get(),
                translatorProvider.get(),
                isTabletProvider.get(),
                _downloadNotificationEventProvider.get());
    }
}
