/*
 * Builds DownloadCoordinator objects from a DownloadController, a download6 DownloadRepository and
 * a DownloadStateFlowDelegate. create stores a provider for each of the three. get resolves each
 * one once, in that order, and passes them to newInstance, which calls the DownloadCoordinator
 * constructor. Each get yields a new coordinator, while sharing of the three dependencies depends
 * on the providers.
 */
package app.download7;

import app.di.runtime.InjectionProvider;
import app.download4.DownloadController;
import app.download6.DownloadRepository;
import app.userdata.DownloadStateFlowDelegate;

/**
 * Factory that creates {@link DownloadCoordinator} instances from its providers.
 */
public final class DownloadControllerFactory implements InjectionProvider {
  /**
   * The field names differ from the types they provide; the types decide what is injected, and the
   * order of the three fields matches the constructor arguments.
   */
  private final InjectionProvider<DownloadController> downloadToGoRepositoryProvider;

  private final InjectionProvider<DownloadRepository> downloadTransactionProvider;

  private final InjectionProvider<DownloadStateFlowDelegate> downloadNotificationEventProvider;

  private DownloadControllerFactory(
      InjectionProvider<DownloadController> downloadToGoRepositoryProvider,
      InjectionProvider<DownloadRepository> downloadTransactionProvider,
      InjectionProvider<DownloadStateFlowDelegate> downloadNotificationEventProvider) {
    this.downloadToGoRepositoryProvider = downloadToGoRepositoryProvider;
    this.downloadTransactionProvider = downloadTransactionProvider;
    this.downloadNotificationEventProvider = downloadNotificationEventProvider;
  }

  public static DownloadControllerFactory create(
      InjectionProvider<DownloadController> downloadToGoRepositoryProvider,
      InjectionProvider<DownloadRepository> downloadTransactionProvider,
      InjectionProvider<DownloadStateFlowDelegate> downloadNotificationEventProvider) {
    return new DownloadControllerFactory(downloadToGoRepositoryProvider, downloadTransactionProvider, downloadNotificationEventProvider);
  }

  /**
   * Static, so get and callers with ready dependencies both construct the coordinator the same
   * way.
   */
  public static DownloadCoordinator newInstance(DownloadController downloadToGoRepository,
      DownloadRepository downloadTransaction,
      DownloadStateFlowDelegate downloadNotificationEvent) {
    return new DownloadCoordinator(downloadToGoRepository, downloadTransaction, downloadNotificationEvent);
  }

  @Override
  public DownloadCoordinator get() {
    return newInstance(downloadToGoRepositoryProvider.get(), downloadTransactionProvider.get(), downloadNotificationEventProvider.get());
  }
}
