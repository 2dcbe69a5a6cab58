/*
 * Builds FingerprintChecker instances for the injection runtime. create captures six providers,
 * one for each constructor argument. Each get call asks every provider for its value and passes
 * the results to provide, which calls the FingerprintChecker constructor, so every get returns a
 * newly constructed checker. Code that already holds the six objects can call the static provide
 * to build a checker directly.
 */
package app.fingerprint2;

import coroutine.WorkScope;

import app.config.AppPreferences;

import app.di.runtime.InjectionProvider;

import app.navbar.AuthSession;

import okhttp3.OkHttpClient;

import com.google.gson.Gson;

import javax.crypto.Cipher;

public final class DataStoreFactory implements InjectionProvider {
  private final InjectionProvider<Gson> gsonProvider;

  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  private final InjectionProvider<OkHttpClient> okHttpClientProvider;

  private final InjectionProvider<Cipher> cipherProvider;

  private final InjectionProvider<AuthSession> sessionHandlerProvider;

  private final InjectionProvider<WorkScope> scopeProvider;

  /**
   * Private, so instances come only from create; the providers are stored as given and are not
   * queried until get runs.
   */
  private DataStoreFactory(
    InjectionProvider<Gson> gsonProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<OkHttpClient> okHttpClientProvider, InjectionProvider<Cipher> cipherProvider, InjectionProvider<AuthSession> sessionHandlerProvider, InjectionProvider<WorkScope> scopeProvider) {
    this.gsonProvider = gsonProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.cipherProvider = cipherProvider;
    this.sessionHandlerProvider = sessionHandlerProvider;
    this.scopeProvider = scopeProvider;
  }

  public static DataStoreFactory create(
    InjectionProvider<Gson> gsonProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<OkHttpClient> okHttpClientProvider, InjectionProvider<Cipher> cipherProvider, InjectionProvider<AuthSession> sessionHandlerProvider, InjectionProvider<WorkScope> scopeProvider) {
    return new DataStoreFactory(gsonProvider, sharedPrefsProvider, okHttpClientProvider, cipherProvider, sessionHandlerProvider, scopeProvider);
  }

  public static FingerprintChecker provide(
    Gson gson, AppPreferences sharedPrefs, OkHttpClient client,
    Cipher cipher, AuthSession sessionHandler, WorkScope scope) {
    return new FingerprintChecker(gson, sharedPrefs, client, cipher, sessionHandler, scope);
  }

  @Override
  public FingerprintChecker get() {
    // Values are fetched in constructor order (Gson, preferences, HTTP client, cipher, session,
    // scope); any change to provide's parameter order needs this call changed to match.
    return provide(
      gsonProvider.get(), sharedPrefsProvider.get(), okHttpClientProvider.get(),
      cipherProvider.get(), sessionHandlerProvider.get(), scopeProvider.get());
  }
}
