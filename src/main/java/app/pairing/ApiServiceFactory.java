/*
 * Builds a ReversePairingConfirmer from a ProvisionCache, an OkHttpClient, AppPreferences, a Gson
 * instance and a UserDataProvider. get() resolves the five providers in constructor order and
 * passes the values to provideApiService, which calls the ReversePairingConfirmer constructor. The
 * factory keeps no built instance, so every get() returns a new confirmer. create is the way to
 * obtain the factory, because its constructor is private.
 */
package app.pairing;

import okhttp3.OkHttpClient;

import app.config.AppPreferences;
import app.consent.ProvisionCache;
import app.di.runtime.InjectionProvider;

import app.norvator.tv.norvator.model.account.UserDataProvider;

import com.google.gson.Gson;

public final class ApiServiceFactory implements InjectionProvider<ReversePairingConfirmer> {
    private final InjectionProvider<ProvisionCache> provisionProvider;

    private final InjectionProvider<OkHttpClient> okHttpClientProvider;

    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    private final InjectionProvider<Gson> gsonProvider;

    private final InjectionProvider<UserDataProvider> userDataProvider;

    /**
     * Only stores the providers, and none is invoked until get().
     */
    private ApiServiceFactory(InjectionProvider<ProvisionCache> provisionProvider, InjectionProvider<OkHttpClient> okHttpClientProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<Gson> gsonProvider, InjectionProvider<UserDataProvider> userDataProvider) {
        this.provisionProvider = provisionProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.gsonProvider = gsonProvider;
        this.userDataProvider = userDataProvider;
    }

    public static ApiServiceFactory create(InjectionProvider<ProvisionCache> provisionProvider, InjectionProvider<OkHttpClient> okHttpClientProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<Gson> gsonProvider, InjectionProvider<UserDataProvider> userDataProvider) {
        return new ApiServiceFactory(provisionProvider, okHttpClientProvider, sharedPrefsProvider, gsonProvider, userDataProvider);
    }

    /**
     * Usable without a factory instance when the five dependencies are already resolved. Arguments
     * are forwarded in the same order they arrive.
     */
    public static ReversePairingConfirmer provideApiService(ProvisionCache provisionCache, OkHttpClient client, AppPreferences sharedPrefs, Gson gson, UserDataProvider userDataProvider) {
        return new ReversePairingConfirmer(provisionCache, client, sharedPrefs, gson, userDataProvider);
    }

    @Override
    public ReversePairingConfirmer get() {
        // Each provider is called exactly once per invocation, left to right.
        return provideApiService(this.provisionProvider.get(), this.okHttpClientProvider.get(), this.sharedPrefsProvider.get(), this.gsonProvider.get(), this.userDataProvider.get());
    }
}
