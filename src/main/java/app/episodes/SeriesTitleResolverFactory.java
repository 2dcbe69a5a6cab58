/*
 * Builds SeriesTitleResolver objects for the injection runtime from four providers: a
 * StopMarkerRepository, an EpisodesCollectionManager, a TvApiService and a Translator. create
 * stores the providers; each get call reads all four and passes the values to newInstance, which
 * calls the resolver's constructor in that order.
 */
package app.episodes;

import app.channel.bouquet.StopMarkerRepository;
import app.devices.repository.TvApiService;
import app.di.runtime.InjectionProvider;
import app.di2.Translator;

public final class SeriesTitleResolverFactory implements InjectionProvider<SeriesTitleResolver> {
  private final InjectionProvider<StopMarkerRepository> markersControllerProvider;

  private final InjectionProvider<EpisodesCollectionManager> episodesCollectionManagerProvider;

  private final InjectionProvider<TvApiService> tvApiTransactionProvider;

  private final InjectionProvider<Translator> translatorProvider;

  /**
   * Private, so instances come only from create; the providers are kept as given and read later,
   * not at construction.
   */
  private SeriesTitleResolverFactory(
      InjectionProvider<StopMarkerRepository> markersControllerProvider,
      InjectionProvider<EpisodesCollectionManager> episodesCollectionManagerProvider,
      InjectionProvider<TvApiService> tvApiTransactionProvider,
      InjectionProvider<Translator> translatorProvider) {
    this.markersControllerProvider = markersControllerProvider;
    this.episodesCollectionManagerProvider = episodesCollectionManagerProvider;
    this.tvApiTransactionProvider = tvApiTransactionProvider;
    this.translatorProvider = translatorProvider;
  }

  /**
   * Only wraps the providers; no dependency is requested until get runs.
   */
  public static SeriesTitleResolverFactory create(
      InjectionProvider<StopMarkerRepository> markersControllerProvider,
      InjectionProvider<EpisodesCollectionManager> episodesCollectionManagerProvider,
      InjectionProvider<TvApiService> tvApiTransactionProvider,
      InjectionProvider<Translator> translatorProvider) {
    return new SeriesTitleResolverFactory(markersControllerProvider,
        episodesCollectionManagerProvider, tvApiTransactionProvider,
        translatorProvider);
  }

  /**
   * Lets a caller that already holds the four dependencies build a resolver without providers; the
   * argument order must match the resolver's constructor.
   */
  public static SeriesTitleResolver newInstance(
      StopMarkerRepository markersController,
      EpisodesCollectionManager episodesCollectionManager, TvApiService tvApiTransaction,
      Translator translator) {
    return new SeriesTitleResolver(markersController, episodesCollectionManager,
        tvApiTransaction, translator);
  }

  @Override
  public SeriesTitleResolver get() {
    // Each call reads every provider again, in field order, so a resolver gets whatever those
    // providers return at that moment.
    return newInstance(
        markersControllerProvider.get(), episodesCollectionManagerProvider.get(),
        tvApiTransactionProvider.get(), translatorProvider.get());
  }
}
