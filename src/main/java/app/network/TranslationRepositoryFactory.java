/*
 * Supplies a JsonFetcher made by NetworkModule.createTranslationRepository from a TvApiHolder, the
 * type TranslationApiFactory produces. create stores the module and the holder provider. Each get
 * call reads that provider and passes the holder to the static provideTranslationRepository, whose
 * result goes through Preconditions2.checkProvidesResult.
 */
package app.network;

import app.api.TvApiHolder;

import app.devices.repository.JsonFetcher;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

public final class TranslationRepositoryFactory implements InjectionProvider<JsonFetcher> {
  private final NetworkModule module;

  /**
   * This provider is read on every get call, so the holder is fetched again each time a
   * JsonFetcher is requested.
   */
  private final InjectionProvider<TvApiHolder> translationRequestProvider;

  private TranslationRepositoryFactory(NetworkModule module,
      InjectionProvider<TvApiHolder> translationRequestProvider) {
    this.module = module;
    this.translationRequestProvider = translationRequestProvider;
  }

  @Override
  public JsonFetcher get() {
    return provideTranslationRepository(module, translationRequestProvider.get());
  }

  public static TranslationRepositoryFactory create(NetworkModule module,
      InjectionProvider<TvApiHolder> translationRequestProvider) {
    return new TranslationRepositoryFactory(module, translationRequestProvider);
  }

  public static JsonFetcher provideTranslationRepository(NetworkModule instance,
      TvApiHolder tvApiHolder) {
    return Preconditions2.checkProvidesResult(instance.createTranslationRepository(tvApiHolder));
  }
}
