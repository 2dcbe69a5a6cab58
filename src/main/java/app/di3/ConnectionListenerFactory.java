/*
 * Builds a ConnectionListener by drawing five collaborators from their providers and handing them,
 * with the module, to AppModule.createConnectionListener. Instances come only from create, which
 * stores the providers without calling them. The providers are resolved on every get, so each call
 * can yield fresh dependencies and a fresh listener unless the providers and the module reuse
 * objects. Callers that already hold the five values can call the static provideConnectionListener
 * and skip the providers.
 */
package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import app.config.AppPreferences;
import app.download7.DownloadServiceController;
import app.download7.DownloadStopController;
import connection.ConnectionListener;

import android.net.ConnectivityManager;
import kotlinx.coroutines.CoroutineScope;

public final class ConnectionListenerFactory implements InjectionProvider<ConnectionListener> {
  private final AppModule module;

  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  /**
   * Supplies a DownloadStopController, which is passed as the resumeDownloadUseCase argument.
   */
  private final InjectionProvider<DownloadStopController> resumeDownloadUseCaseProvider;

  /**
   * Supplies a DownloadServiceController, which is passed as the pauseDownloadUseCase argument.
   */
  private final InjectionProvider<DownloadServiceController> pauseDownloadUseCaseProvider;

  private final InjectionProvider<ConnectivityManager> connectivityManagerProvider;

  private final InjectionProvider<CoroutineScope> scopeProvider;

  private ConnectionListenerFactory(AppModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<DownloadStopController> resumeDownloadUseCaseProvider,
      InjectionProvider<DownloadServiceController> pauseDownloadUseCaseProvider,
      InjectionProvider<ConnectivityManager> connectivityManagerProvider,
      InjectionProvider<CoroutineScope> scopeProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.resumeDownloadUseCaseProvider = resumeDownloadUseCaseProvider;
    this.pauseDownloadUseCaseProvider = pauseDownloadUseCaseProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.scopeProvider = scopeProvider;
  }


  @Override
  public ConnectionListener get() {
    // Java evaluates arguments left to right, so the providers are called in the order prefs,
    // resume, pause, connectivity, scope. If one throws, the later ones are not called and no
    // listener is created.
    return provideConnectionListener(module, sharedPrefsProvider.get(), resumeDownloadUseCaseProvider.get(), pauseDownloadUseCaseProvider.get(), connectivityManagerProvider.get(), scopeProvider.get());
  }

  public static ConnectionListenerFactory create(AppModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<DownloadStopController> resumeDownloadUseCaseProvider,
      InjectionProvider<DownloadServiceController> pauseDownloadUseCaseProvider,
      InjectionProvider<ConnectivityManager> connectivityManagerProvider,
      InjectionProvider<CoroutineScope> scopeProvider) {
    return new ConnectionListenerFactory(module, sharedPrefsProvider, resumeDownloadUseCaseProvider, pauseDownloadUseCaseProvider, connectivityManagerProvider, scopeProvider);
  }


  /**
   * Provides downloads controller reacting to connectivity changes.
   */
  public static ConnectionListener provideConnectionListener(AppModule instance,
      AppPreferences sharedPrefs, DownloadStopController resumeDownloadUseCase,
      DownloadServiceController pauseDownloadUseCase, ConnectivityManager connectivityManager,
      CoroutineScope scope) {
    // Passes the five values to AppModule.createConnectionListener in the order they arrive, so
    // that order must stay aligned with the module method's parameters.
    return Preconditions2.checkProvidesResult(instance.createConnectionListener(sharedPrefs, resumeDownloadUseCase, pauseDownloadUseCase, connectivityManager, scope));
  }
}
