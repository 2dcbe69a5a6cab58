/*
 * Builds LoginMigrator objects for the dependency-injection runtime from five stored providers.
 * The private constructor only keeps the providers, so nothing is resolved until get() asks each
 * one for its value and hands the five results to newInstance, which calls the LoginMigrator
 * constructor. Outside code gets a factory through create, and code that already holds concrete
 * values can call newInstance directly.
 */
package app.login3;

import app.config.AppPreferences;

import app.config2.FeatureConfig;

import app.di.runtime.InjectionProvider;

import app.login4.DeviceInfoProvider;

import okhttp3.OkHttpClient;

import com.google.gson.Gson;

public final class FlavorRepositoryFactory implements InjectionProvider<LoginMigrator> {
    private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    private final InjectionProvider<DeviceInfoProvider> deviceInfoProvider;

    private final InjectionProvider<OkHttpClient> okHttpClientProvider;

    private final InjectionProvider<Gson> gsonProvider;

    private FlavorRepositoryFactory(InjectionProvider<FeatureConfig> flavorConstantsProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<DeviceInfoProvider> deviceInfoProvider, InjectionProvider<OkHttpClient> okHttpClientProvider, InjectionProvider<Gson> gsonProvider) {
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public LoginMigrator get() {
        // Arguments are evaluated left to right, so the providers are asked in field order; if one
        // throws, the later ones are never asked and no LoginMigrator is built. Each call returns
        // a new object.
        return newInstance(flavorConstantsProvider.get(), sharedPrefsProvider.get(), deviceInfoProvider.get(), okHttpClientProvider.get(), gsonProvider.get());
    }

    public static FlavorRepositoryFactory create(InjectionProvider<FeatureConfig> flavorConstantsProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<DeviceInfoProvider> deviceInfoProvider, InjectionProvider<OkHttpClient> okHttpClientProvider, InjectionProvider<Gson> gsonProvider) {
        return new FlavorRepositoryFactory(flavorConstantsProvider, sharedPrefsProvider, deviceInfoProvider, okHttpClientProvider, gsonProvider);
    }

    public static LoginMigrator newInstance(FeatureConfig flavorConstants, AppPreferences sharedPrefs, DeviceInfoProvider deviceInfo, OkHttpClient okHttpClient, Gson gson) {
        return new LoginMigrator(flavorConstants, sharedPrefs, deviceInfo, okHttpClient, gson);
    }
}
