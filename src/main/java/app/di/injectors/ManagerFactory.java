/*
 * Builds ButtonModelBuilder objects for the injection runtime from seven injected providers.
 * newInstance captures the providers once. Each get() call asks every provider for its current
 * value and passes the results to create, which hands them straight to the ButtonModelBuilder
 * constructor, so every get() yields a new builder. create can also be called directly with values
 * that are already resolved, bypassing the providers. The factory keeps no state beyond the
 * provider references.
 */
package app.di.injectors;

import app.config.AppPreferences;
import app.config2.FeatureConfig;
import app.consent.ConsentManager;
import app.deal.RentController;
import app.di.runtime.InjectionProvider;
import app.di2.Translator;

import android.app.Application;

import kotlinx.coroutines.flow.StateFlow;

import java.util.Locale;

/**
 * The class is final and its constructor is private, so instances come only from newInstance.
 */
public final class ManagerFactory implements InjectionProvider<ButtonModelBuilder> {
  private final InjectionProvider<Translator> translatorProvider;
  private final InjectionProvider<RentController> rentManagerProvider;
  private final InjectionProvider<FeatureConfig> flavorConstantsProvider;
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;
  private final InjectionProvider<Application> applicationProvider;
  /**
   * Supplies the StateFlow itself, so the builder receives the flow rather than a single Locale
   * value.
   */
  private final InjectionProvider<StateFlow<Locale>> preferredLocaleProvider;
  private final InjectionProvider<ConsentManager> provisionRepositoryProvider;

  /**
   * Only stores the providers and calls none of them; no dependency is resolved until get().
   */
  private ManagerFactory(
      InjectionProvider<Translator> translatorProvider,
      InjectionProvider<RentController> rentManagerProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<Application> applicationProvider,
      InjectionProvider<StateFlow<Locale>> preferredLocaleProvider,
      InjectionProvider<ConsentManager> provisionRepositoryProvider) {
    this.translatorProvider = translatorProvider;
    this.rentManagerProvider = rentManagerProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.applicationProvider = applicationProvider;
    this.preferredLocaleProvider = preferredLocaleProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
  }

  @Override
  public ButtonModelBuilder get() {
    // Java evaluates arguments left to right, so the translator is resolved first and the consent
    // manager last; an exception from any provider stops the build before create runs.
    return create(
        translatorProvider.get(),
        rentManagerProvider.get(),
        flavorConstantsProvider.get(),
        sharedPrefsProvider.get(),
        applicationProvider.get(),
        preferredLocaleProvider.get(),
        provisionRepositoryProvider.get());
  }

  /**
   * All seven parameter types differ, so passing arguments in the wrong order fails to compile
   * rather than wiring the wrong dependency.
   */
  public static ManagerFactory newInstance(
      InjectionProvider<Translator> translatorProvider,
      InjectionProvider<RentController> rentManagerProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<Application> applicationProvider,
      InjectionProvider<StateFlow<Locale>> preferredLocaleProvider,
      InjectionProvider<ConsentManager> provisionRepositoryProvider) {
    return new ManagerFactory(translatorProvider, rentManagerProvider, flavorConstantsProvider, sharedPrefsProvider, applicationProvider, preferredLocaleProvider, provisionRepositoryProvider);
  }

  /**
   * get() delegates here, so changing how ButtonModelBuilder is constructed only needs this
   * method.
   */
  public static ButtonModelBuilder create(
      Translator currentTranslator,
      RentController rentManager,
      FeatureConfig flavorConstants,
      AppPreferences sharedPrefs,
      Application application,
      StateFlow<Locale> preferredLocale,
      ConsentManager provisionRepository) {
    return new ButtonModelBuilder(
        currentTranslator,
        rentManager,
        flavorConstants,
        sharedPrefs,
        application,
        preferredLocale,
        provisionRepository);
  }
}
