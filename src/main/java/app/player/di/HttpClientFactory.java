package app.player.di;

import app.http.UserAgentInterceptor;
import api.GeolocationApi;
import app.config.AppPreferences;

/**
 * Supplies a GeolocationApi from NetworkApiModule.createGeoApi. PlayerApiFactory takes this type
 * under the name roamingCheckApi.
 */
public final class HttpClientFactory implements P5.f_2<GeolocationApi> {
    private final NetworkApiModule module;
    private final P5.f_2<a7.w_2> loggingInterceptorProvider;
    /**
     * BaseUrlFactory in this package produces a String from FeatureConfig. TvApiFactory also takes
     * a String base URL, so the wrong String provider could be passed here without a compile
     * error.
     */
    private final P5.f_2<String> baseUrlProvider;
    private final P5.f_2<AppPreferences> sharedPrefsProvider;
    private final P5.f_2<UserAgentInterceptor> userAgentInterceptorProvider;

    private HttpClientFactory(NetworkApiModule module, P5.f_2<a7.w_2> loggingInterceptorProvider, P5.f_2<String> baseUrlProvider, P5.f_2<AppPreferences> sharedPrefsProvider, P5.f_2<UserAgentInterceptor> userAgentInterceptorProvider) {
        this.module = module;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
        this.baseUrlProvider = baseUrlProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    }

    public static HttpClientFactory createHttpClient(NetworkApiModule module, P5.f_2<a7.w_2> loggingInterceptorProvider, P5.f_2<String> baseUrlProvider, P5.f_2<AppPreferences> sharedPrefsProvider, P5.f_2<UserAgentInterceptor> userAgentInterceptorProvider) {
        return new HttpClientFactory(module, loggingInterceptorProvider, baseUrlProvider, sharedPrefsProvider, userAgentInterceptorProvider);
    }

    /**
     * Same inputs and order as ApiServiceFactory.provideApiService; only the module method
     * differs.
     */
    public static GeolocationApi provideHttpClient(NetworkApiModule module, a7.w_2 loggingInterceptor, String baseUrl, AppPreferences sharedPrefs, UserAgentInterceptor userAgentInterceptor) {
        return P5.e.e(module.createGeoApi(loggingInterceptor, baseUrl, sharedPrefs, userAgentInterceptor));
    }

    @Override
    public GeolocationApi get() {
        return provideHttpClient(module, loggingInterceptorProvider.get(), baseUrlProvider.get(), sharedPrefsProvider.get(), userAgentInterceptorProvider.get());
    }
}
