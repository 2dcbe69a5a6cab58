/*
 * Builds a GeolocationApi from the same four inputs that ApiServiceFactory uses, but through
 * NetworkApiModule.createGeoApi. createHttpClient stores the providers without reading them. get()
 * reads the logging interceptor, base URL, AppPreferences and UserAgentInterceptor in that order
 * and passes them to the static provideHttpClient, which returns the module result through
 * Preconditions2.checkProvidesResult. PlayerApiFactory takes a GeolocationApi provider as its
 * roamingCheckApi input.
 */
package app.player.di;

import app.http.UserAgentInterceptor;
import api.GeolocationApi;
import app.config.AppPreferences;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;
import okhttp3.Interceptor;

/**
 * The provided type is GeolocationApi, and createGeoApi is the only module call made.
 */
public final class HttpClientFactory implements InjectionProvider<GeolocationApi> {
    private final NetworkApiModule module;
    private final InjectionProvider<Interceptor> loggingInterceptorProvider;
    private final InjectionProvider<String> baseUrlProvider;
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;
    private final InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider;

    private HttpClientFactory(NetworkApiModule module, InjectionProvider<Interceptor> loggingInterceptorProvider, InjectionProvider<String> baseUrlProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider) {
        this.module = module;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
        this.baseUrlProvider = baseUrlProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    }

    public static HttpClientFactory createHttpClient(NetworkApiModule module, InjectionProvider<Interceptor> loggingInterceptorProvider, InjectionProvider<String> baseUrlProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider) {
        return new HttpClientFactory(module, loggingInterceptorProvider, baseUrlProvider, sharedPrefsProvider, userAgentInterceptorProvider);
    }

    public static GeolocationApi provideHttpClient(NetworkApiModule module, Interceptor loggingInterceptor, String baseUrl, AppPreferences sharedPrefs, UserAgentInterceptor userAgentInterceptor) {
        return Preconditions2.checkProvidesResult(module.createGeoApi(loggingInterceptor, baseUrl, sharedPrefs, userAgentInterceptor));
    }

    @Override
    public GeolocationApi get() {
        // No instance is kept, so each call yields whatever createGeoApi returns for the current
        // provider values.
        return provideHttpClient(module, loggingInterceptorProvider.get(), baseUrlProvider.get(), sharedPrefsProvider.get(), userAgentInterceptorProvider.get());
    }
}
