/*
 * Produces a TvApiService from module.provideAmplitudeApi, which takes an OkHttpClient (the type
 * ProvideClientFactory returns) and AppPreferences. get() resolves the client, then the
 * preferences, and calls the static provideAmplitudeApi, which routes the result through
 * Preconditions2.checkProvidesResult; that static form also serves callers that already hold both
 * inputs.
 */
package app.amplitude.di;

import okhttp3.OkHttpClient;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import app.amplitude.TvApiService;
import app.config.AppPreferences;

public final class ProvideAmplitudeApiFactory implements InjectionProvider<TvApiService> {
    private final AmplitudeModule module;

    private final InjectionProvider<OkHttpClient> clientProvider;

    private final InjectionProvider<AppPreferences> preferencesProvider;

    private ProvideAmplitudeApiFactory(AmplitudeModule module,
            InjectionProvider<OkHttpClient> clientProvider, InjectionProvider<AppPreferences> preferencesProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public static ProvideAmplitudeApiFactory create(AmplitudeModule module,
            InjectionProvider<OkHttpClient> clientProvider, InjectionProvider<AppPreferences> preferencesProvider) {
        return new ProvideAmplitudeApiFactory(module, clientProvider, preferencesProvider);
    }

    public static TvApiService provideAmplitudeApi(AmplitudeModule module, OkHttpClient client, AppPreferences preferences) {
        return Preconditions2.checkProvidesResult(module.provideAmplitudeApi(client, preferences));
    }

    @Override
    public TvApiService get() {
        // Both providers are asked again on every call, and nothing is cached in this class.
        return provideAmplitudeApi(module, clientProvider.get(), preferencesProvider.get());
    }
}
