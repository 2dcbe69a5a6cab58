package app.network;

import app.api.TvApiHolder;

import app.devices.repository.JsonFetcher;

/**
 * Consumes a TvApiHolder, the type TranslationApiFactory produces, and passes it to
 * createTranslationRepository.
 */
public final class TranslationRepositoryFactory implements P5.f_2<JsonFetcher> {
  private final NetworkModule module;

  private final P5.f_2<TvApiHolder> translationRequestProvider;

  private TranslationRepositoryFactory(NetworkModule module,
      P5.f_2<TvApiHolder> translationRequestProvider) {
    this.module = module;
    this.translationRequestProvider = translationRequestProvider;
  }

  @Override
  public JsonFetcher get() {
    // The holder is resolved on every get(), so whether repositories share one holder depends on
    // how that provider is bound.
    return provideTranslationRepository(module, translationRequestProvider.get());
  }

  public static TranslationRepositoryFactory create(NetworkModule module,
      P5.f_2<TvApiHolder> translationRequestProvider) {
    return new TranslationRepositoryFactory(module, translationRequestProvider);
  }

  public static JsonFetcher provideTranslationRepository(NetworkModule instance,
      TvApiHolder tvApiHolder) {
    return P5.e.e(instance.createTranslationRepository(tvApiHolder));
  }
}
