/*
 * Builds a LanguageRefreshObserver from seven inputs: a SettingsRepository, a LanguageManager, a
 * LoginFlow, an AuthSession, a coroutine scope, a MutableSharedFlow of Unit and a coroutine
 * dispatcher. create stores one provider per input. get() reads all seven in that order and hands
 * them to provideSettingsManager, which passes them unchanged to the LanguageRefreshObserver
 * constructor. Every get() therefore creates a new observer.
 */
package app.di.settings;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableSharedFlow;
import app.di.runtime.InjectionProvider;
import app.language2.LanguageManager;
import app.navbar.AuthSession;
import app.session.LoginFlow;
import kotlin.Unit;
import settings.SettingsRepository;

public final class SettingsManagerFactory implements InjectionProvider {
  private final InjectionProvider<SettingsRepository> settingsManagerProvider;
  private final InjectionProvider<LanguageManager> langHelperProvider;
  private final InjectionProvider<LoginFlow> sessionInvalidatorProvider;
  private final InjectionProvider<AuthSession> sessionHandlerProvider;
  private final InjectionProvider<CoroutineScope> coroutineScopeProvider;
  /**
   * A MutableSharedFlow lets any holder both emit and collect, so if the provider hands the same
   * flow to several objects, each of them sees the others' emissions.
   */
  private final InjectionProvider<MutableSharedFlow<Unit>> eventProvider;
  private final InjectionProvider<CoroutineDispatcher> dispatcherProvider;

  /**
   * Private; instances come only from create, whose parameter order matches this constructor.
   */
  private SettingsManagerFactory(
      InjectionProvider<SettingsRepository> settingsManagerProvider,
      InjectionProvider<LanguageManager> langHelperProvider,
      InjectionProvider<LoginFlow> sessionInvalidatorProvider,
      InjectionProvider<AuthSession> sessionHandlerProvider,
      InjectionProvider<CoroutineScope> coroutineScopeProvider,
      InjectionProvider<MutableSharedFlow<Unit>> eventProvider,
      InjectionProvider<CoroutineDispatcher> dispatcherProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
    this.langHelperProvider = langHelperProvider;
    this.sessionInvalidatorProvider = sessionInvalidatorProvider;
    this.sessionHandlerProvider = sessionHandlerProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.eventProvider = eventProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  public static SettingsManagerFactory create(
      InjectionProvider<SettingsRepository> settingsManagerProvider,
      InjectionProvider<LanguageManager> langHelperProvider,
      InjectionProvider<LoginFlow> sessionInvalidatorProvider,
      InjectionProvider<AuthSession> sessionHandlerProvider,
      InjectionProvider<CoroutineScope> coroutineScopeProvider,
      InjectionProvider<MutableSharedFlow<Unit>> eventProvider,
      InjectionProvider<CoroutineDispatcher> dispatcherProvider) {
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
   * All seven parameters have different types, so a wrong argument order is a compile error; the
   * method does no work beyond the constructor call.
   */
  public static LanguageRefreshObserver provideSettingsManager(
      SettingsRepository settingsManager,
      LanguageManager langHelper,
      LoginFlow sessionInvalidator,
      AuthSession sessionHandler,
      CoroutineScope coroutineScope,
      MutableSharedFlow<Unit> event,
      CoroutineDispatcher dispatcher) {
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
    // Reads every provider on each call, so a provider that builds new objects, such as a new
    // scope, gives each observer its own.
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
