/*
 * Supplies DownloadPlayerViewModel objects for injection. create stores seven providers: the
 * download query, the licence manager, a media3 cache data source factory, the duration tracker,
 * the stop marker controller, preferences and the accessibility helper. Each get() asks every
 * provider for a value and hands the seven values to newInstance, which passes them to the view
 * model constructor in that fixed order. Nothing is resolved until get() is called.
 */
package download.player;

import app.di.runtime.InjectionProvider;

import androidx.media3.datasource.cache.CacheDataSource;

public final class OfflineDownloadsFactory implements InjectionProvider {
    private final InjectionProvider<app.download7.DownloadQuery> fetchDownloadsUseCaseProvider;
    private final InjectionProvider<app.download7.DownloadLicenseManager> renewLicenseUseCaseProvider;
    /**
     * Yields media3 CacheDataSource.Factory instances, which build data sources backed by a media
     * cache.
     */
    private final InjectionProvider<CacheDataSource.Factory> readOnlyDataSourceFactoryProvider;
    private final InjectionProvider<app.download.DownloadDurationTracker> downloadStatsTimerManagerProvider;
    private final InjectionProvider<app.playback.StopMarkerController> stopMarkerControllerProvider;
    private final InjectionProvider<app.config.AppPreferences> sharedPrefsProvider;
    private final InjectionProvider<accessibility.AccessibilityHelper> accessibilityHelperProvider;

    /**
     * Private, so the only way in is create. Each argument is stored as given, without null
     * checks, and kept for the factory's lifetime.
     */
    private OfflineDownloadsFactory(InjectionProvider<app.download7.DownloadQuery> fetchDownloadsUseCaseProvider, InjectionProvider<app.download7.DownloadLicenseManager> renewLicenseUseCaseProvider, InjectionProvider<CacheDataSource.Factory> readOnlyDataSourceFactoryProvider, InjectionProvider<app.download.DownloadDurationTracker> downloadStatsTimerManagerProvider, InjectionProvider<app.playback.StopMarkerController> stopMarkerControllerProvider, InjectionProvider<app.config.AppPreferences> sharedPrefsProvider, InjectionProvider<accessibility.AccessibilityHelper> accessibilityHelperProvider) {
        this.fetchDownloadsUseCaseProvider = fetchDownloadsUseCaseProvider;
        this.renewLicenseUseCaseProvider = renewLicenseUseCaseProvider;
        this.readOnlyDataSourceFactoryProvider = readOnlyDataSourceFactoryProvider;
        this.downloadStatsTimerManagerProvider = downloadStatsTimerManagerProvider;
        this.stopMarkerControllerProvider = stopMarkerControllerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.accessibilityHelperProvider = accessibilityHelperProvider;
    }

    /**
     * Takes its arguments in the same order as the constructor, and get() later forwards the
     * resolved values by position in that order.
     */
    public static OfflineDownloadsFactory create(InjectionProvider<app.download7.DownloadQuery> fetchDownloadsUseCaseProvider, InjectionProvider<app.download7.DownloadLicenseManager> renewLicenseUseCaseProvider, InjectionProvider<CacheDataSource.Factory> readOnlyDataSourceFactoryProvider, InjectionProvider<app.download.DownloadDurationTracker> downloadStatsTimerManagerProvider, InjectionProvider<app.playback.StopMarkerController> stopMarkerControllerProvider, InjectionProvider<app.config.AppPreferences> sharedPrefsProvider, InjectionProvider<accessibility.AccessibilityHelper> accessibilityHelperProvider) {
        return new OfflineDownloadsFactory(fetchDownloadsUseCaseProvider, renewLicenseUseCaseProvider, readOnlyDataSourceFactoryProvider, downloadStatsTimerManagerProvider, stopMarkerControllerProvider, sharedPrefsProvider, accessibilityHelperProvider);
    }

    /**
     * Static, so a caller that already holds the seven dependencies can build the view model
     * directly. The parameter order must match the constructor call below.
     */
    public static DownloadPlayerViewModel newInstance(app.download7.DownloadQuery fetchDownloadsUseCase, app.download7.DownloadLicenseManager renewLicenseUseCase, CacheDataSource.Factory readOnlyDataSourceFactory, app.download.DownloadDurationTracker downloadStatsTimerManager, app.playback.StopMarkerController stopMarkerController, app.config.AppPreferences sharedPrefs, accessibility.AccessibilityHelper accessibilityHelper) {
        return new DownloadPlayerViewModel(fetchDownloadsUseCase, renewLicenseUseCase, readOnlyDataSourceFactory, downloadStatsTimerManager, stopMarkerController, sharedPrefs, accessibilityHelper);
    }

    @Override
    public DownloadPlayerViewModel get() {
        // Runs for every view model requested. The providers are queried in field order, and if
        // any of them throws, no view model is built.
        return newInstance(fetchDownloadsUseCaseProvider.get(), renewLicenseUseCaseProvider.get(), readOnlyDataSourceFactoryProvider.get(), downloadStatsTimerManagerProvider.get(), stopMarkerControllerProvider.get(), sharedPrefsProvider.get(), accessibilityHelperProvider.get());
    }
}
