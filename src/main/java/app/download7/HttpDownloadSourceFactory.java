/*
 * Creates DrmLicenseFetcher objects from a media3 DefaultHttpDataSource.Factory and a
 * DownloadStateFlowDelegate. get resolves both providers and newInstance passes them to the
 * constructor, producing a new fetcher on each call.
 */
package app.download7;

import androidx.media3.datasource.DefaultHttpDataSource;

import app.di.runtime.InjectionProvider;
import app.userdata.DownloadStateFlowDelegate;

/**
 * Factory that creates {@link DrmLicenseFetcher} instances from its providers.
 */
public final class HttpDownloadSourceFactory implements InjectionProvider {
  /**
   * Supplies the media3 factory for HTTP data sources rather than a data source itself;
   * DefaultHttpDataSource.Factory creates DefaultHttpDataSource instances on demand.
   */
  private final InjectionProvider<DefaultHttpDataSource.Factory> httpDataSourceFactoryProvider;

  private final InjectionProvider<DownloadStateFlowDelegate> downloadNotificationEventProvider;

  private HttpDownloadSourceFactory(
      InjectionProvider<DefaultHttpDataSource.Factory> httpDataSourceFactoryProvider,
      InjectionProvider<DownloadStateFlowDelegate> downloadNotificationEventProvider) {
    this.httpDataSourceFactoryProvider = httpDataSourceFactoryProvider;
    this.downloadNotificationEventProvider = downloadNotificationEventProvider;
  }

  public static HttpDownloadSourceFactory create(
      InjectionProvider<DefaultHttpDataSource.Factory> httpDataSourceFactoryProvider,
      InjectionProvider<DownloadStateFlowDelegate> downloadNotificationEventProvider) {
    return new HttpDownloadSourceFactory(httpDataSourceFactoryProvider, downloadNotificationEventProvider);
  }

  public static DrmLicenseFetcher newInstance(DefaultHttpDataSource.Factory httpDataSourceFactory,
      DownloadStateFlowDelegate downloadNotificationEvent) {
    return new DrmLicenseFetcher(httpDataSourceFactory, downloadNotificationEvent);
  }

  @Override
  public DrmLicenseFetcher get() {
    // Resolves the HTTP factory first and then the delegate, matching the parameter order of
    // newInstance.
    return newInstance(httpDataSourceFactoryProvider.get(), downloadNotificationEventProvider.get());
  }
}
