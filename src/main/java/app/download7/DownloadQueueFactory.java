/*
 * Creates DownloadQuery objects around a DownloadController: get resolves the single provider and
 * passes the controller to newInstance, so each get returns a new DownloadQuery.
 */
package app.download7;

import app.di.runtime.InjectionProvider;
import app.download4.DownloadController;

/**
 * Factory that creates {@link DownloadQuery} instances from its provider.
 */
public final class DownloadQueueFactory implements InjectionProvider {
  private final InjectionProvider<DownloadController> downloadToGoRepositoryProvider;

  private DownloadQueueFactory(
      InjectionProvider<DownloadController> downloadToGoRepositoryProvider) {
    this.downloadToGoRepositoryProvider = downloadToGoRepositoryProvider;
  }

  public static DownloadQueueFactory create(
      InjectionProvider<DownloadController> downloadToGoRepositoryProvider) {
    return new DownloadQueueFactory(downloadToGoRepositoryProvider);
  }

  /**
   * Direct construction path, also used by get; takes the DownloadController itself rather than
   * its provider.
   */
  public static DownloadQuery newInstance(DownloadController downloadToGoRepository) {
    return new DownloadQuery(downloadToGoRepository);
  }

  @Override
  public DownloadQuery get() {
    return newInstance(downloadToGoRepositoryProvider.get());
  }
}
