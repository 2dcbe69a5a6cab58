/*
 * Builds a MsisdnAuthApi by passing a logging Interceptor, a base URL string, AppPreferences and a
 * UserAgentInterceptor to NetworkApiModule.createApi. createApiService only stores the five
 * arguments and reads no provider. get() reads one value from each provider and forwards them to
 * the static provideApiService. That static method can also be called directly with values already
 * in hand. It returns the module result through Preconditions2.checkProvidesResult.
 */
package app.player.di;

import app.http.UserAgentInterceptor;
import api.MsisdnAuthApi;
import app.config.AppPreferences;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;
import okhttp3.Interceptor;

public final class ApiServiceFactory implements InjectionProvider<MsisdnAuthApi> {
    private final NetworkApiModule module;
    private final InjectionProvider<Interceptor> loggingInterceptorProvider;
    private final InjectionProvider<String> baseUrlProvider;
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;
    private final InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider;

    private ApiServiceFactory(NetworkApiModule module, InjectionProvider<Interceptor> loggingInterceptorProvider, InjectionProvider<String> baseUrlProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider) {
        this.module = module;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
        this.baseUrlProvider = baseUrlProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    }

    public static ApiServiceFactory createApiService(NetworkApiModule module, InjectionProvider<Interceptor> loggingInterceptorProvider, InjectionProvider<String> baseUrlProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider) {
        return new ApiServiceFactory(module, loggingInterceptorProvider, baseUrlProvider, sharedPrefsProvider, userAgentInterceptorProvider);
    }

    /**
     * The argument order matches createApi. HttpClientFactory takes the same inputs but calls
     * createGeoApi instead.
     */
    public static MsisdnAuthApi provideApiService(NetworkApiModule module, Interceptor loggingInterceptor, String baseUrl, AppPreferences sharedPrefs, UserAgentInterceptor userAgentInterceptor) {
        return Preconditions2.checkProvidesResult(module.createApi(loggingInterceptor, baseUrl, sharedPrefs, userAgentInterceptor));
    }

    @Override
    public MsisdnAuthApi get() {
        // Each call reads all four providers again, in the order logging, base URL, preferences,
        // user agent, and then calls the module again. This class keeps no instance between calls.
        return provideApiService(module, loggingInterceptorProvider.get(), baseUrlProvider.get(), sharedPrefsProvider.get(), userAgentInterceptorProvider.get());
    }
}
