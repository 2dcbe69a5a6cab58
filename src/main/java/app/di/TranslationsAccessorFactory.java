/*
 * Injection provider for TranslationsFlow: get resolves the TranslationsStore provider and passes
 * the store to AppModule.provideTranslationsCache through the static provideTranslationsAccessor,
 * returning the checked result.
 */
package app.di;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.translations.TranslationsFlow;
import app.translations.TranslationsStore;

public final class TranslationsAccessorFactory implements InjectionProvider<TranslationsFlow> {
  private final AppModule module;

  /**
   * Supplies the store the flow is built on and is resolved on every get, so this provider decides
   * whether separate flows share one store.
   */
  private final InjectionProvider<TranslationsStore> translationsRepositoryProvider;

  private TranslationsAccessorFactory(AppModule module,
      InjectionProvider<TranslationsStore> translationsRepositoryProvider) {
    this.module = module;
    this.translationsRepositoryProvider = translationsRepositoryProvider;
  }

  @Override
  public TranslationsFlow get() {
    return provideTranslationsAccessor(module, translationsRepositoryProvider.get());
  }

  public static TranslationsAccessorFactory create(AppModule module,
      InjectionProvider<TranslationsStore> translationsRepositoryProvider) {
    return new TranslationsAccessorFactory(module, translationsRepositoryProvider);
  }

  /**
   * Static path for callers that already hold a store; the module's result passes through
   * Preconditions2.checkProvidesResult.
   */
  public static TranslationsFlow provideTranslationsAccessor(AppModule instance,
      TranslationsStore translationsRepository) {
    return Preconditions2.checkProvidesResult(instance.provideTranslationsCache(translationsRepository));
  }
}
