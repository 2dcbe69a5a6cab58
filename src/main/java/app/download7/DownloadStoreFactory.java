/*
 * Produces DownloadRemover objects from an Application and the downloads.db DownloadRepository
 * imported here. get resolves both providers, application first, and newInstance calls the
 * constructor with them, giving a new remover per call.
 */
package app.download7;

import android.app.Application;

import app.di.runtime.InjectionProvider;
import app.downloads.db.DownloadRepository;

/**
 * Factory that creates {@link DownloadRemover} instances from its providers.
 */
public final class DownloadStoreFactory implements InjectionProvider {
  private final InjectionProvider<Application> applicationProvider;

  /**
   * The DownloadRepository in this file is app.downloads.db.DownloadRepository, not the download6
   * class with the same simple name used by other factories in the package.
   */
  private final InjectionProvider<DownloadRepository> downloadsDaoAccessProvider;

  private DownloadStoreFactory(InjectionProvider<Application> applicationProvider,
      InjectionProvider<DownloadRepository> downloadsDaoAccessProvider) {
    this.applicationProvider = applicationProvider;
    this.downloadsDaoAccessProvider = downloadsDaoAccessProvider;
  }

  public static DownloadStoreFactory create(
      InjectionProvider<Application> applicationProvider,
      InjectionProvider<DownloadRepository> downloadsDaoAccessProvider) {
    return new DownloadStoreFactory(applicationProvider, downloadsDaoAccessProvider);
  }

  public static DownloadRemover newInstance(Application application,
      DownloadRepository downloadsDaoAccess) {
    return new DownloadRemover(application, downloadsDaoAccess);
  }

  @Override
  public DownloadRemover get() {
    return newInstance(applicationProvider.get(), downloadsDaoAccessProvider.get());
  }
}
