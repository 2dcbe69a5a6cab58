/*
 * Builds TokenLoginService objects for the injection runtime. The private constructor stores six
 * providers, and they are resolved only when get() runs. get() then passes the values to
 * newInstance, which calls the TokenLoginService constructor. Code that already holds concrete
 * dependencies can call newInstance directly and skip the providers.
 */
package app.login3;

import app.config.AppPreferences;

import app.consent.ConsentManager;

import app.di.runtime.InjectionProvider;

import app.login4.DeviceInfoProvider;

import app.navbar.AuthSession;

import okhttp3.OkHttpClient;

import com.google.gson.Gson;

public final class LoginByTokenUseCaseFactory implements InjectionProvider<TokenLoginService> {
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    private final InjectionProvider<DeviceInfoProvider> deviceInfoProvider;

    private final InjectionProvider<ConsentManager> provisionRepositoryProvider;

    private final InjectionProvider<OkHttpClient> okHttpClientProvider;

    /**
     * The AuthSession is the one dependency here that none of the other app.login3 factories take.
     * It is passed through as the fifth constructor argument.
     */
    private final InjectionProvider<AuthSession> sessionHandlerProvider;

    private final InjectionProvider<Gson> gsonProvider;

    private LoginByTokenUseCaseFactory(InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<DeviceInfoProvider> deviceInfoProvider, InjectionProvider<ConsentManager> provisionRepositoryProvider, InjectionProvider<OkHttpClient> okHttpClientProvider, InjectionProvider<AuthSession> sessionHandlerProvider, InjectionProvider<Gson> gsonProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.sessionHandlerProvider = sessionHandlerProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public TokenLoginService get() {
        // Providers are resolved left to right, and a failure in one stops the later ones, so no
        // TokenLoginService is returned. Each call yields a new object. Its dependencies are
        // shared with earlier objects only if their providers return the same instance.
        return newInstance(sharedPrefsProvider.get(), deviceInfoProvider.get(), provisionRepositoryProvider.get(), okHttpClientProvider.get(), sessionHandlerProvider.get(), gsonProvider.get());
    }

    public static LoginByTokenUseCaseFactory create(InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<DeviceInfoProvider> deviceInfoProvider, InjectionProvider<ConsentManager> provisionRepositoryProvider, InjectionProvider<OkHttpClient> okHttpClientProvider, InjectionProvider<AuthSession> sessionHandlerProvider, InjectionProvider<Gson> gsonProvider) {
        return new LoginByTokenUseCaseFactory(sharedPrefsProvider, deviceInfoProvider, provisionRepositoryProvider, okHttpClientProvider, sessionHandlerProvider, gsonProvider);
    }

    public static TokenLoginService newInstance(AppPreferences sharedPrefs, DeviceInfoProvider deviceInfo, ConsentManager provisionRepository, OkHttpClient okHttpClient, AuthSession sessionHandler, Gson gson) {
        return new TokenLoginService(sharedPrefs, deviceInfo, provisionRepository, okHttpClient, sessionHandler, gson);
    }
}
