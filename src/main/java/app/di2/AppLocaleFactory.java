package app.di2;

import flow.MutableValueFlow;
import flow.ValueFlow;
import java.util.Locale;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * Turns the mutable locale flow into the ValueFlow<Locale> binding.
 */
public final class AppLocaleFactory implements InjectionProvider {
  private final AppModule module;
  private final InjectionProvider<MutableValueFlow<Locale>> mutableAppLocaleProvider;
  private AppLocaleFactory(
      AppModule module,
      InjectionProvider<MutableValueFlow<Locale>> mutableAppLocaleProvider) {
    this.module = module;
    this.mutableAppLocaleProvider = mutableAppLocaleProvider;
  }
  @Override
  public ValueFlow<Locale> get() {
    return provide(module, mutableAppLocaleProvider.get());
  }
  public static AppLocaleFactory create(
      AppModule module,
      InjectionProvider<MutableValueFlow<Locale>> mutableAppLocaleProvider) {
    return new AppLocaleFactory(module, mutableAppLocaleProvider);
  }
  /**
   * Consumers of this binding only see the ValueFlow type, so updating the locale stays with
   * holders of the MutableValueFlow.
   */
  public static ValueFlow<Locale> provide(AppModule module,
      MutableValueFlow<Locale> mutableAppLocale) {
    return Preconditions2.checkProvidesResult(module.provideAppLocale(mutableAppLocale));
  }
}
