/*
 * Builds EpisodesCollectionManager objects for the injection runtime. create stores a TvApiService
 * provider and a String provider, and each get call reads both and passes them to newInstance,
 * which calls the manager's constructor.
 */
package app.episodes;

import app.devices.repository.TvApiService;
import app.di.runtime.InjectionProvider;

public final class EpisodeCollectionFactory implements InjectionProvider<EpisodesCollectionManager> {
  private final InjectionProvider<TvApiService> transactionProvider;

  /**
   * Supplies the String handed to the manager as its second constructor argument.
   */
  private final InjectionProvider<String> episodeCollectionProvider;

  private EpisodeCollectionFactory(InjectionProvider<TvApiService> transactionProvider,
      InjectionProvider<String> episodeCollectionProvider) {
    this.transactionProvider = transactionProvider;
    this.episodeCollectionProvider = episodeCollectionProvider;
  }

  public static EpisodeCollectionFactory create(InjectionProvider<TvApiService> transactionProvider,
      InjectionProvider<String> episodeCollectionProvider) {
    return new EpisodeCollectionFactory(transactionProvider, episodeCollectionProvider);
  }

  public static EpisodesCollectionManager newInstance(TvApiService transaction,
      String episodeCollection) {
    return new EpisodesCollectionManager(transaction, episodeCollection);
  }

  @Override
  public EpisodesCollectionManager get() {
    // The service is fetched before the String, matching the constructor's argument order.
    return newInstance(transactionProvider.get(), episodeCollectionProvider.get());
  }
}
