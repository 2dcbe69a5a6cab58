package app.di.settings;

import G6.J_2;
import G6.N_2;
import J6.z_2;
import P5.f_2;
import app.language2.LanguageManager;
import app.navbar.AuthSession;
import app.session.LoginFlow;
import kotlin.Unit;
import settings.SettingsRepository;

/**
 * Builds LanguageRefreshObserver from seven providers; every get() fetches each dependency afresh
 * and constructs a new observer, with nothing cached here.
 */
public final class SettingsManagerFactory implements f_2 {
  private final f_2<SettingsRepository> settingsManagerProvider;
  private final f_2<LanguageManager> langHelperProvider;
  private final f_2<LoginFlow> sessionInvalidatorProvider;
  private final f_2<AuthSession> sessionHandlerProvider;
  /**
   * The scope and the dispatcher arrive as separate dependencies, and the observer receives both
   * unchanged.
   */
  private final f_2<N_2> coroutineScopeProvider;
  private final f_2<z_2<Unit>> eventProvider;
  private final f_2<J_2> dispatcherProvider;

  private SettingsManagerFactory(
      f_2<SettingsRepository> settingsManagerProvider,
      f_2<LanguageManager> langHelperProvider,
      f_2<LoginFlow> sessionInvalidatorProvider,
      f_2<AuthSession> sessionHandlerProvider,
      f_2<N_2> coroutineScopeProvider,
      f_2<z_2<Unit>> eventProvider,
      f_2<J_2> dispatcherProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
    this.langHelperProvider = langHelperProvider;
    this.sessionInvalidatorProvider = sessionInvalidatorProvider;
    this.sessionHandlerProvider = sessionHandlerProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.eventProvider = eventProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  public static SettingsManagerFactory create(
      f_2<SettingsRepository> settingsManagerProvider,
      f_2<LanguageManager> langHelperProvider,
      f_2<LoginFlow> sessionInvalidatorProvider,
      f_2<AuthSession> sessionHandlerProvider,
      f_2<N_2> coroutineScopeProvider,
      f_2<z_2<Unit>> eventProvider,
      f_2<J_2> dispatcherProvider) {
    return new SettingsManagerFactory(
        settingsManagerProvider,
        langHelperProvider,
        sessionInvalidatorProvider,
        sessionHandlerProvider,
        coroutineScopeProvider,
        eventProvider,
        dispatcherProvider);
  }

  /**
   * Static, so callers that already hold the dependencies can build the observer without a factory
   * instance; the argument order must follow the LanguageRefreshObserver constructor.
   */
  public static LanguageRefreshObserver provideSettingsManager(
      SettingsRepository settingsManager,
      LanguageManager langHelper,
      LoginFlow sessionInvalidator,
      AuthSession sessionHandler,
      N_2 coroutineScope,
      z_2<Unit> event,
      J_2 dispatcher) {
    return new LanguageRefreshObserver(
        settingsManager,
        langHelper,
        sessionInvalidator,
        sessionHandler,
        coroutineScope,
        event,
        dispatcher);
  }

  @Override
  public LanguageRefreshObserver get() {
    // The providers run left to right, from the settings repository first to the dispatcher last,
    // so reordering these arguments changes when each provider is queried.
    return provideSettingsManager(
        settingsManagerProvider.get(),
        langHelperProvider.get(),
        sessionInvalidatorProvider.get(),
        sessionHandlerProvider.get(),
        coroutineScopeProvider.get(),
        eventProvider.get(),
        dispatcherProvider.get());
  }
}
