/*
 * Builds a ProvisionSettingsRepository from eight dependencies, each reached through its own
 * InjectionProvider. create stores the providers without resolving any of them. Each get call then
 * resolves all eight and hands the values to the static provideLocalizationManager, which only
 * calls the repository constructor. Nothing is cached here, so every get yields a new repository
 * built from whatever the providers return at that moment.
 */
package app.navbar;

import app.di.runtime.InjectionProvider;

import app.config.AppPreferences;
import app.config2.FeatureConfig;
import app.di2.Translator;
import app.merge.ArrayMergeConfig;
import app.norvator.tv.norvator.migration_process.rebranding.RebrandingMigrator;
import app.translations.TranslationsLoader;

import com.google.gson.Gson;

import java.util.Locale;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class LocalizationManagerProvider implements InjectionProvider<ProvisionSettingsRepository> {
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  private final InjectionProvider<Gson> gsonProvider;

  private final InjectionProvider<ArrayMergeConfig> jsonMergerProvider;

  private final InjectionProvider<TranslationsLoader> translationsUseCaseProvider;

  private final InjectionProvider<Translator> translatorProvider;

  private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

  private final InjectionProvider<RebrandingMigrator> rebrandingUseCaseProvider;

  /**
   * The repository receives the very flow object this provider returns; nothing here copies it, so
   * locale values set through it are visible to anyone else holding that same flow.
   */
  private final InjectionProvider<MutableStateFlow<Locale>> mutableAppLocaleProvider;

  /**
   * Private, so instances come only from create; the constructor just keeps the providers and
   * calls none of them.
   */
  private LocalizationManagerProvider(InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<Gson> gsonProvider, InjectionProvider<ArrayMergeConfig> jsonMergerProvider,
      InjectionProvider<TranslationsLoader> translationsUseCaseProvider,
      InjectionProvider<Translator> translatorProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<RebrandingMigrator> rebrandingUseCaseProvider,
      InjectionProvider<MutableStateFlow<Locale>> mutableAppLocaleProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.gsonProvider = gsonProvider;
    this.jsonMergerProvider = jsonMergerProvider;
    this.translationsUseCaseProvider = translationsUseCaseProvider;
    this.translatorProvider = translatorProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.rebrandingUseCaseProvider = rebrandingUseCaseProvider;
    this.mutableAppLocaleProvider = mutableAppLocaleProvider;
  }

  /**
   * Java evaluates arguments left to right, so the providers are called in field order,
   * sharedPrefsProvider first and mutableAppLocaleProvider last. If one of them throws, the ones
   * before it have already run and the repository is not built.
   */
  @Override
  public ProvisionSettingsRepository get() {
    return provideLocalizationManager(sharedPrefsProvider.get(), gsonProvider.get(), jsonMergerProvider.get(), translationsUseCaseProvider.get(), translatorProvider.get(), flavorConstantsProvider.get(), rebrandingUseCaseProvider.get(), mutableAppLocaleProvider.get());
  }

  /**
   * Building the factory resolves nothing, so no dependency is created until the first get.
   */
  public static LocalizationManagerProvider create(
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<Gson> gsonProvider, InjectionProvider<ArrayMergeConfig> jsonMergerProvider,
      InjectionProvider<TranslationsLoader> translationsUseCaseProvider,
      InjectionProvider<Translator> translatorProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<RebrandingMigrator> rebrandingUseCaseProvider,
      InjectionProvider<MutableStateFlow<Locale>> mutableAppLocaleProvider) {
    return new LocalizationManagerProvider(sharedPrefsProvider, gsonProvider, jsonMergerProvider, translationsUseCaseProvider, translatorProvider, flavorConstantsProvider, rebrandingUseCaseProvider, mutableAppLocaleProvider);
  }

  /**
   * Usable without any providers when the values are already at hand; it adds no checks and passes
   * each argument to the constructor in the same position.
   */
  public static ProvisionSettingsRepository provideLocalizationManager(AppPreferences sharedPrefs,
      Gson gson, ArrayMergeConfig jsonMerger, TranslationsLoader translationsUseCase,
      Translator translator, FeatureConfig flavorConstants, RebrandingMigrator rebrandingUseCase,
      MutableStateFlow<Locale> mutableAppLocale) {
    return new ProvisionSettingsRepository(sharedPrefs, gson, jsonMerger, translationsUseCase, translator, flavorConstants, rebrandingUseCase, mutableAppLocale);
  }
}
