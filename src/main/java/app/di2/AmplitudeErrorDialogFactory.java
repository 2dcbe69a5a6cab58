/*
 * Builds an AmplitudeErrorDialog on demand: get() pulls one value from each of the three held
 * providers and hands them, with the module, to the static provide(). provide() calls the module
 * and passes its result through Preconditions2.checkProvidesResult before returning it. The only
 * state is four final references set once; the constructor is private, so code outside the class
 * gets instances through create().
 */
package app.di2;

import app.amplitude.logging.ErrorResponseLogger;
import app.config.AppPreferences;
import app.debug.AmplitudeErrorDialog;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * Supplies the AmplitudeErrorDialog binding from AppModule.provideAmplitudeErrorDialog, using
 * preferences, translator and logger.
 */
public final class AmplitudeErrorDialogFactory implements InjectionProvider {
  private final AppModule module;
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;
  private final InjectionProvider<Translator> translatorProvider;
  private final InjectionProvider<ErrorResponseLogger> errorResponseLoggerProvider;
  private AmplitudeErrorDialogFactory(
      AppModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<Translator> translatorProvider,
      InjectionProvider<ErrorResponseLogger> errorResponseLoggerProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.translatorProvider = translatorProvider;
    this.errorResponseLoggerProvider = errorResponseLoggerProvider;
  }
  @Override
  public AmplitudeErrorDialog get() {
    // Java evaluates arguments left to right, so preferences are fetched first, then the
    // translator, then the logger; a provider that throws stops the later ones from being called.
    return provide(module, sharedPrefsProvider.get(), translatorProvider.get(), errorResponseLoggerProvider.get());
  }
  public static AmplitudeErrorDialogFactory create(
      AppModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<Translator> translatorProvider,
      InjectionProvider<ErrorResponseLogger> errorResponseLoggerProvider) {
    return new AmplitudeErrorDialogFactory(module, sharedPrefsProvider, translatorProvider, errorResponseLoggerProvider);
  }
  /**
   * Being static, provide() needs no factory instance, so a caller that already holds the three
   * values can build the dialog without wrapping them in providers.
   */
  public static AmplitudeErrorDialog provide(AppModule module, AppPreferences sp,
      Translator translator, ErrorResponseLogger errorResponseLogger) {
    return Preconditions2.checkProvidesResult(module.provideAmplitudeErrorDialog(sp, translator, errorResponseLogger));
  }
}
