/*
 * Builds DownloadController objects for a dependency graph. create stores twelve providers, and
 * each get call pulls one value from every provider and passes them to newInstance, which calls
 * the DownloadController constructor. newInstance can also be called directly with values already
 * in hand, skipping the providers. The factory keeps no state beyond the providers and caches
 * nothing itself.
 */
package app.download4;

import kotlinx.coroutines.CoroutineScope;

import android.app.Application;

import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadNotificationHelper;

import app.di.runtime.InjectionProvider;

import app.download7.DrmLicenseFetcher;

import app.downloads.db.DownloadRepository;

import app.userdata.DownloadCallbacks;
import app.userdata.DownloadStateFlowDelegate;
import app.userdata.PairFlowDelegate;

import download.queue.DownloadEnqueuer;

public final class DownloadServiceDependenciesFactory implements InjectionProvider<DownloadController> {
    /**
     * Each provider field feeds the constructor argument at the same position; when tracing which
     * value reaches which argument, go by the field's type and position rather than its name.
     */
    private final InjectionProvider<Application> applicationProvider;
    private final InjectionProvider<DownloadManager> downloadManagerProvider;
    private final InjectionProvider<DownloadNotificationHelper> notificationHelperProvider;
    private final InjectionProvider<DefaultRenderersFactory> renderersFactoryProvider;
    private final InjectionProvider<DefaultHttpDataSource.Factory> dataSourceFactoryProvider;
    private final InjectionProvider<DrmLicenseFetcher> widevineOfflineLicenseFetchUseCaseProvider;
    private final InjectionProvider<CoroutineScope> scopeProvider;
    private final InjectionProvider<DownloadRepository> downloadsDaoAccessProvider;
    private final InjectionProvider<PairFlowDelegate> downloadStateEventProvider;
    private final InjectionProvider<DownloadEnqueuer> subtitlesDaoAccessProvider;
    private final InjectionProvider<DownloadCallbacks> notificationResourcesProvider;
    private final InjectionProvider<DownloadStateFlowDelegate> downloadNotificationEventProvider;

    /**
     * Private so that instances come only from create; it only stores the providers and calls none
     * of them, so no dependency is resolved until get runs.
     */
    private DownloadServiceDependenciesFactory(InjectionProvider<Application> applicationProvider, InjectionProvider<DownloadManager> downloadManagerProvider, InjectionProvider<DownloadNotificationHelper> notificationHelperProvider, InjectionProvider<DefaultRenderersFactory> renderersFactoryProvider, InjectionProvider<DefaultHttpDataSource.Factory> dataSourceFactoryProvider, InjectionProvider<DrmLicenseFetcher> widevineOfflineLicenseFetchUseCaseProvider, InjectionProvider<CoroutineScope> scopeProvider, InjectionProvider<DownloadRepository> downloadsDaoAccessProvider, InjectionProvider<PairFlowDelegate> downloadStateEventProvider, InjectionProvider<DownloadEnqueuer> subtitlesDaoAccessProvider, InjectionProvider<DownloadCallbacks> notificationResourcesProvider, InjectionProvider<DownloadStateFlowDelegate> downloadNotificationEventProvider) {
        this.applicationProvider = applicationProvider;
        this.downloadManagerProvider = downloadManagerProvider;
        this.notificationHelperProvider = notificationHelperProvider;
        this.renderersFactoryProvider = renderersFactoryProvider;
        this.dataSourceFactoryProvider = dataSourceFactoryProvider;
        this.widevineOfflineLicenseFetchUseCaseProvider = widevineOfflineLicenseFetchUseCaseProvider;
        this.scopeProvider = scopeProvider;
        this.downloadsDaoAccessProvider = downloadsDaoAccessProvider;
        this.downloadStateEventProvider = downloadStateEventProvider;
        this.subtitlesDaoAccessProvider = subtitlesDaoAccessProvider;
        this.notificationResourcesProvider = notificationResourcesProvider;
        this.downloadNotificationEventProvider = downloadNotificationEventProvider;
    }

    /**
     * The only way to make the factory. Providers are taken in field order and stored without
     * checks, so a null provider fails with a NullPointerException only when get calls it.
     */
    public static DownloadServiceDependenciesFactory create(InjectionProvider<Application> applicationProvider, InjectionProvider<DownloadManager> downloadManagerProvider, InjectionProvider<DownloadNotificationHelper> notificationHelperProvider, InjectionProvider<DefaultRenderersFactory> renderersFactoryProvider, InjectionProvider<DefaultHttpDataSource.Factory> dataSourceFactoryProvider, InjectionProvider<DrmLicenseFetcher> widevineOfflineLicenseFetchUseCaseProvider, InjectionProvider<CoroutineScope> scopeProvider, InjectionProvider<DownloadRepository> downloadsDaoAccessProvider, InjectionProvider<PairFlowDelegate> downloadStateEventProvider, InjectionProvider<DownloadEnqueuer> subtitlesDaoAccessProvider, InjectionProvider<DownloadCallbacks> notificationResourcesProvider, InjectionProvider<DownloadStateFlowDelegate> downloadNotificationEventProvider) {
        return new DownloadServiceDependenciesFactory(applicationProvider, downloadManagerProvider, notificationHelperProvider, renderersFactoryProvider, dataSourceFactoryProvider, widevineOfflineLicenseFetchUseCaseProvider, scopeProvider, downloadsDaoAccessProvider, downloadStateEventProvider, subtitlesDaoAccessProvider, notificationResourcesProvider, downloadNotificationEventProvider);
    }

    /**
     * Arguments go to the constructor in the order they arrive. Adding or reordering a dependency
     * therefore means changing this call, create, the private constructor, the fields and get
     * together.
     */
    public static DownloadController newInstance(Application application, DownloadManager downloadManager, DownloadNotificationHelper notificationHelper, DefaultRenderersFactory renderersFactory, DefaultHttpDataSource.Factory dataSourceFactory, DrmLicenseFetcher widevineOfflineLicenseFetchUseCase, CoroutineScope scope, DownloadRepository downloadsDaoAccess, PairFlowDelegate downloadStateEvent, DownloadEnqueuer subtitlesDaoAccess, DownloadCallbacks notificationResources, DownloadStateFlowDelegate downloadNotificationEvent) {
        return new DownloadController(application, downloadManager, notificationHelper, renderersFactory, dataSourceFactory, widevineOfflineLicenseFetchUseCase, scope, downloadsDaoAccess, downloadStateEvent, subtitlesDaoAccess, notificationResources, downloadNotificationEvent);
    }

    @Override
    public DownloadController get() {
        // Each call asks all twelve providers once, in field order, and returns a new
        // DownloadController. Whether those values are shared between controllers depends on the
        // providers, not on this method.
        return newInstance(this.applicationProvider.get(), this.downloadManagerProvider.get(), this.notificationHelperProvider.get(), this.renderersFactoryProvider.get(), this.dataSourceFactoryProvider.get(), this.widevineOfflineLicenseFetchUseCaseProvider.get(), this.scopeProvider.get(), this.downloadsDaoAccessProvider.get(), this.downloadStateEventProvider.get(), this.subtitlesDaoAccessProvider.get(), this.notificationResourcesProvider.get(), this.downloadNotificationEventProvider.get());
    }
}
