/*
 * Injection provider for the Translator. AppModule.createStringsManager builds it from app
 * preferences, a TextProcessor, the FeatureConfig and the TranslationsStore. get resolves the four
 * providers and hands them to the static provideLocalization, which passes the module's result
 * through Preconditions2.checkProvidesResult.
 */
package app.di;

import app.config.AppPreferences;
import app.config2.FeatureConfig;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.di2.Translator;
import app.translations.TranslationsStore;
import org.kefirsf.bb.TextProcessor;

public final class LocalizationFactory implements InjectionProvider<Translator> {
  private final AppModule module;

  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  private final InjectionProvider<TextProcessor> textProcessorProvider;

  /**
   * Yields a FeatureConfig despite the flavorConstantsKt naming.
   */
  private final InjectionProvider<FeatureConfig> flavorConstantsKtProvider;

  private final InjectionProvider<TranslationsStore> translationsProvider;

  private LocalizationFactory(AppModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<TextProcessor> textProcessorProvider,
      InjectionProvider<FeatureConfig> flavorConstantsKtProvider,
      InjectionProvider<TranslationsStore> translationsProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.textProcessorProvider = textProcessorProvider;
    this.flavorConstantsKtProvider = flavorConstantsKtProvider;
    this.translationsProvider = translationsProvider;
  }

  @Override
  public Translator get() {
    // All four providers are resolved on every get in constructor order, and a new Translator is
    // requested from the module each time; nothing is kept between calls.
    return provideLocalization(module, sharedPrefsProvider.get(), textProcessorProvider.get(), flavorConstantsKtProvider.get(), translationsProvider.get());
  }

  /**
   * Shared by get and by any caller that already holds the dependencies.
   */
  public static Translator provideLocalization(AppModule instance, AppPreferences sharedPrefs,
      TextProcessor textProcessor, FeatureConfig flavorConstantsKt,
      TranslationsStore translations) {
    return Preconditions2.checkProvidesResult(instance.createStringsManager(sharedPrefs, textProcessor, flavorConstantsKt, translations));
  }

  /**
   * The only way to construct the factory, since the constructor is private; provider order must
   * match the constructor.
   */
  public static LocalizationFactory create(AppModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<TextProcessor> textProcessorProvider,
      InjectionProvider<FeatureConfig> flavorConstantsKtProvider,
      InjectionProvider<TranslationsStore> translationsProvider) {
    return new LocalizationFactory(module, sharedPrefsProvider, textProcessorProvider, flavorConstantsKtProvider, translationsProvider);
  }
}
