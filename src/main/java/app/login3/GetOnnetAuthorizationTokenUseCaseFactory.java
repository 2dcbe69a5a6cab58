/*
 * Builds OnnetAuthorizer objects from six providers that stay unresolved until get() runs. get()
 * resolves them and passes the values to newInstance, which calls the OnnetAuthorizer constructor
 * in the same order. The constructor is private, so outside code uses create. The
 * DeviceInfoProvider it takes is the type DeviceInfoFactory produces, and its result is the type
 * StartupViewModelFactory asks for.
 */
package app.login3;

import app.config.AppPreferences;

import app.consent.ConsentManager;

import app.di.runtime.InjectionProvider;

import app.login4.DeviceInfoProvider;

import okhttp3.OkHttpClient;

import com.google.gson.Gson;

public final class GetOnnetAuthorizationTokenUseCaseFactory implements InjectionProvider<OnnetAuthorizer> {
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    private final InjectionProvider<DeviceInfoProvider> deviceInfoProvider;

    private final InjectionProvider<ConsentManager> provisionRepositoryProvider;

    /**
     * OkHttpClient and OkHttpClient.Builder are separate bindings. get() resolves each of them on its own.
     */
    private final InjectionProvider<OkHttpClient> authOkHttpClientProvider;

    /**
     * OkHttpClient.Builder is mutable. Two OnnetAuthorizer objects can affect each other through
     * it only if this provider hands out one shared builder; if it returns a new builder on each
     * call, they cannot.
     */
    private final InjectionProvider<OkHttpClient.Builder> okHttpClientBuilderProvider;

    private final InjectionProvider<Gson> gsonProvider;

    private GetOnnetAuthorizationTokenUseCaseFactory(InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<DeviceInfoProvider> deviceInfoProvider, InjectionProvider<ConsentManager> provisionRepositoryProvider, InjectionProvider<OkHttpClient> authOkHttpClientProvider, InjectionProvider<OkHttpClient.Builder> okHttpClientBuilderProvider, InjectionProvider<Gson> gsonProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.authOkHttpClientProvider = authOkHttpClientProvider;
        this.okHttpClientBuilderProvider = okHttpClientBuilderProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public OnnetAuthorizer get() {
        // Providers are asked in field order, and one that throws stops the rest and leaves no
        // OnnetAuthorizer. Each call builds a new instance, and a dependency is shared between
        // instances only when its provider returns the same object.
        return newInstance(sharedPrefsProvider.get(), deviceInfoProvider.get(), provisionRepositoryProvider.get(), authOkHttpClientProvider.get(), okHttpClientBuilderProvider.get(), gsonProvider.get());
    }

    public static GetOnnetAuthorizationTokenUseCaseFactory create(InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<DeviceInfoProvider> deviceInfoProvider, InjectionProvider<ConsentManager> provisionRepositoryProvider, InjectionProvider<OkHttpClient> authOkHttpClientProvider, InjectionProvider<OkHttpClient.Builder> okHttpClientBuilderProvider, InjectionProvider<Gson> gsonProvider) {
        return new GetOnnetAuthorizationTokenUseCaseFactory(sharedPrefsProvider, deviceInfoProvider, provisionRepositoryProvider, authOkHttpClientProvider, okHttpClientBuilderProvider, gsonProvider);
    }

    public static OnnetAuthorizer newInstance(AppPreferences sharedPrefs, DeviceInfoProvider deviceInfo, ConsentManager provisionRepository, OkHttpClient authOkHttpClient, OkHttpClient.Builder okHttpClientBuilder, Gson gson) {
        return new OnnetAuthorizer(sharedPrefs, deviceInfo, provisionRepository, authOkHttpClient, okHttpClientBuilder, gson);
    }
}
