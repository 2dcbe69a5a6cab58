/*
 * Produces a CastPlayer by handing the Application, a Translator and a FeatureConfig to
 * CastModule.provideCastDelegate. get pulls all three from their providers, in that argument
 * order, on each call and passes them to the static helper, which rejects a null result from the
 * module.
 */
package app.cast;

import android.app.Application;

import app.config2.FeatureConfig;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.di2.Translator;
import cast.CastPlayer;

public final class CastPlayerFactory implements InjectionProvider<CastPlayer> {
  private final CastModule module;

  private final InjectionProvider<Application> applicationProvider;

  private final InjectionProvider<Translator> translatorProvider;

  private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

  private CastPlayerFactory(CastModule module, InjectionProvider<Application> applicationProvider,
      InjectionProvider<Translator> translatorProvider, InjectionProvider<FeatureConfig> flavorConstantsProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.translatorProvider = translatorProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
  }

  @Override
  public CastPlayer get() {
    // Each provider is queried every time get runs, so each call yields whatever the module
    // returns for freshly fetched dependencies.
    return provideCastDelegate(module, applicationProvider.get(), translatorProvider.get(), flavorConstantsProvider.get());
  }

  public static CastPlayerFactory create(CastModule module,
      InjectionProvider<Application> applicationProvider, InjectionProvider<Translator> translatorProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider) {
    return new CastPlayerFactory(module, applicationProvider, translatorProvider, flavorConstantsProvider);
  }

  public static CastPlayer provideCastDelegate(CastModule module, Application application,
      Translator translator, FeatureConfig flavorConstants) {
    // A null return from the module becomes a NullPointerException through
    // Preconditions2.checkProvidesResult, so callers of get never receive null.
    return Preconditions2.checkProvidesResult(module.provideCastDelegate(application, translator, flavorConstants));
  }
}
