package app.di2;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import java.util.Locale;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * Turns the mutable locale flow into the StateFlow<Locale> binding.
 */
public final class AppLocaleFactory implements InjectionProvider {
  private final AppModule module;
  private final InjectionProvider<MutableStateFlow<Locale>> mutableAppLocaleProvider;
  private AppLocaleFactory(
      AppModule module,
      InjectionProvider<MutableStateFlow<Locale>> mutableAppLocaleProvider) {
    this.module = module;
    this.mutableAppLocaleProvider = mutableAppLocaleProvider;
  }
  @Override
  public StateFlow<Locale> get() {
    return provide(module, mutableAppLocaleProvider.get());
  }
  public static AppLocaleFactory create(
      AppModule module,
      InjectionProvider<MutableStateFlow<Locale>> mutableAppLocaleProvider) {
    return new AppLocaleFactory(module, mutableAppLocaleProvider);
  }
  /**
   * Consumers of this binding only see the StateFlow type, so updating the locale stays with
   * holders of the MutableStateFlow.
   */
  public static StateFlow<Locale> provide(AppModule module,
      MutableStateFlow<Locale> mutableAppLocale) {
    return Preconditions2.checkProvidesResult(module.provideAppLocale(mutableAppLocale));
  }
}
