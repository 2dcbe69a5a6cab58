/*
 * Injection provider for a TranslationsStore, created by AppModule.createTranslationsRepository
 * from the Application and a CoroutineScope. Each get resolves both providers and hands them to
 * the static provideTranslationsRepository. That method returns the module's result after
 * Preconditions2.checkProvidesResult, and no store is cached here.
 */
package app.di;

import android.app.Application;
import kotlinx.coroutines.CoroutineScope;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.translations.TranslationsStore;

public final class TranslationsRepositoryFactory implements InjectionProvider<TranslationsStore> {
  private final AppModule module;

  private final InjectionProvider<Application> applicationProvider;

  /**
   * The scope given to the repository is taken from this provider on every get.
   */
  private final InjectionProvider<CoroutineScope> scopeProvider;

  private TranslationsRepositoryFactory(AppModule module,
      InjectionProvider<Application> applicationProvider,
      InjectionProvider<CoroutineScope> scopeProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public TranslationsStore get() {
    return provideTranslationsRepository(module, applicationProvider.get(), scopeProvider.get());
  }

  public static TranslationsRepositoryFactory create(AppModule module,
      InjectionProvider<Application> applicationProvider,
      InjectionProvider<CoroutineScope> scopeProvider) {
    return new TranslationsRepositoryFactory(module, applicationProvider, scopeProvider);
  }

  /**
   * Argument order is application, then scope, matching createTranslationsRepository.
   */
  public static TranslationsStore provideTranslationsRepository(AppModule instance,
      Application application, CoroutineScope scope) {
    return Preconditions2.checkProvidesResult(instance.createTranslationsRepository(application, scope));
  }
}
