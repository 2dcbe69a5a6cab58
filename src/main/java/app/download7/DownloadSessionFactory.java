/*
 * Builds DownloadLicenseManager objects from four dependencies: a DownloadController, the
 * downloads.db DownloadRepository, the download6 DownloadRepository and a CoroutineScope. create
 * stores one provider per dependency. get resolves them in that order and passes the values to
 * newInstance, which calls the constructor, giving a new manager per call.
 */
package app.download7;

import kotlinx.coroutines.CoroutineScope;

import app.di.runtime.InjectionProvider;
import app.download4.DownloadController;
import app.download6.DownloadRepository;

/**
 * Factory that creates {@link DownloadLicenseManager} instances from its providers.
 */
public final class DownloadSessionFactory implements InjectionProvider {
  private final InjectionProvider<DownloadController> downloadToGoRepositoryProvider;

  /**
   * Fully qualified because the imported DownloadRepository name refers to the download6 class;
   * the two repository types are distinct.
   */
  private final InjectionProvider<app.downloads.db.DownloadRepository> downloadsDaoAccessProvider;

  /**
   * This is the imported download6 DownloadRepository, which becomes the third constructor
   * argument.
   */
  private final InjectionProvider<DownloadRepository> downloadTransactionProvider;

  private final InjectionProvider<CoroutineScope> scopeProvider;

  private DownloadSessionFactory(
      InjectionProvider<DownloadController> downloadToGoRepositoryProvider,
      InjectionProvider<app.downloads.db.DownloadRepository> downloadsDaoAccessProvider,
      InjectionProvider<DownloadRepository> downloadTransactionProvider,
      InjectionProvider<CoroutineScope> scopeProvider) {
    this.downloadToGoRepositoryProvider = downloadToGoRepositoryProvider;
    this.downloadsDaoAccessProvider = downloadsDaoAccessProvider;
    this.downloadTransactionProvider = downloadTransactionProvider;
    this.scopeProvider = scopeProvider;
  }

  public static DownloadSessionFactory create(
      InjectionProvider<DownloadController> downloadToGoRepositoryProvider,
      InjectionProvider<app.downloads.db.DownloadRepository> downloadsDaoAccessProvider,
      InjectionProvider<DownloadRepository> downloadTransactionProvider,
      InjectionProvider<CoroutineScope> scopeProvider) {
    return new DownloadSessionFactory(downloadToGoRepositoryProvider, downloadsDaoAccessProvider, downloadTransactionProvider, scopeProvider);
  }

  public static DownloadLicenseManager newInstance(DownloadController downloadToGoRepository,
      app.downloads.db.DownloadRepository downloadsDaoAccess, DownloadRepository downloadTransaction,
      CoroutineScope scope) {
    // Argument order is DownloadController, downloads.db repository, download6 repository, then
    // scope, matching the DownloadLicenseManager constructor.
    return new DownloadLicenseManager(downloadToGoRepository, downloadsDaoAccess, downloadTransaction, scope);
  }

  @Override
  public DownloadLicenseManager get() {
    return newInstance(downloadToGoRepositoryProvider.get(), downloadsDaoAccessProvider.get(), downloadTransactionProvider.get(), scopeProvider.get());
  }
}
