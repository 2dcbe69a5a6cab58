/*
 * Builds ShortsViewModel instances for the injection runtime. create stores providers for a
 * TvApiService, a Translator and a MutableBooleanFlowDelegate. Each get call resolves all three
 * and passes them to provide, which constructs a new view model, so this factory never reuses one.
 */
package shorts;

import app.devices.repository.TvApiService;

import app.di.runtime.InjectionProvider;

import app.di2.Translator;

import app.navbar.MutableBooleanFlowDelegate;

public final class ShortsViewModelFactory implements InjectionProvider {
   private final InjectionProvider<TvApiService> transactionProvider;

   private final InjectionProvider<Translator> translatorProvider;

   private final InjectionProvider<MutableBooleanFlowDelegate> _appStateEventProvider;

  private ShortsViewModelFactory(
    InjectionProvider<TvApiService> transactionProvider, InjectionProvider<Translator> translatorProvider, InjectionProvider<MutableBooleanFlowDelegate> _appStateEventProvider) {
    this.transactionProvider = transactionProvider;
    this.translatorProvider = translatorProvider;
    this._appStateEventProvider = _appStateEventProvider;
  }

  public static ShortsViewModelFactory create(
    InjectionProvider<TvApiService> transactionProvider, InjectionProvider<Translator> translatorProvider, InjectionProvider<MutableBooleanFlowDelegate> _appStateEventProvider) {
    return new ShortsViewModelFactory(transactionProvider, translatorProvider, _appStateEventProvider);
  }

  /**
   * Static entry point for callers that already hold the three dependencies; they are passed to
   * the ShortsViewModel constructor in the same order.
   */
  public static ShortsViewModel provide(
    TvApiService transaction, Translator translator, MutableBooleanFlowDelegate _appStateEvent) {
    return new ShortsViewModel(transaction, translator, _appStateEvent);
  }

  @Override
  public ShortsViewModel get() {
    return provide(transactionProvider.get(), translatorProvider.get(), _appStateEventProvider.get());
  }
}
