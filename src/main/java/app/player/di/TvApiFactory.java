/*
 * Builds the PlayerApi through TvApiModule.createPlayerApi from a logging Interceptor, a
 * UserAgentInterceptor, an AuthInterceptor and a base URL string. Compared with the
 * NetworkApiModule factories, it adds an AuthInterceptor, drops AppPreferences, and puts the URL
 * last rather than second. get() resolves the four providers and calls the static provideTvApi,
 * which returns the module result through Preconditions2.checkProvidesResult. PlayerApiFactory
 * then consumes the PlayerApi type.
 */
package app.player.di;

import app.http.AuthInterceptor;
import app.http.UserAgentInterceptor;
import app.player.api.PlayerApi;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;
import okhttp3.Interceptor;

public final class TvApiFactory implements InjectionProvider<PlayerApi> {
    private final TvApiModule module;
    private final InjectionProvider<Interceptor> loggingInterceptorProvider;
    private final InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider;
    /**
     * An AuthInterceptor held as tokenInterceptor and passed third to createPlayerApi.
     */
    private final InjectionProvider<AuthInterceptor> tokenInterceptorProvider;
    /**
     * A plain String provider. Only its position separates it from the other String inputs in this
     * package, so the wiring must supply the intended URL here.
     */
    private final InjectionProvider<String> tvapiBaseUrlProvider;

    private TvApiFactory(TvApiModule module, InjectionProvider<Interceptor> loggingInterceptorProvider, InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider, InjectionProvider<AuthInterceptor> tokenInterceptorProvider, InjectionProvider<String> tvapiBaseUrlProvider) {
        this.module = module;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
        this.userAgentInterceptorProvider = userAgentInterceptorProvider;
        this.tokenInterceptorProvider = tokenInterceptorProvider;
        this.tvapiBaseUrlProvider = tvapiBaseUrlProvider;
    }

    public static TvApiFactory createTvApi(TvApiModule module, InjectionProvider<Interceptor> loggingInterceptorProvider, InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider, InjectionProvider<AuthInterceptor> tokenInterceptorProvider, InjectionProvider<String> tvapiBaseUrlProvider) {
        return new TvApiFactory(module, loggingInterceptorProvider, userAgentInterceptorProvider, tokenInterceptorProvider, tvapiBaseUrlProvider);
    }

    public static PlayerApi provideTvApi(TvApiModule module, Interceptor loggingInterceptor, UserAgentInterceptor userAgentInterceptor, AuthInterceptor tokenInterceptor, String tvapiBaseUrl) {
        return Preconditions2.checkProvidesResult(module.createPlayerApi(loggingInterceptor, userAgentInterceptor, tokenInterceptor, tvapiBaseUrl));
    }

    @Override
    public PlayerApi get() {
        return provideTvApi(module, loggingInterceptorProvider.get(), userAgentInterceptorProvider.get(), tokenInterceptorProvider.get(), tvapiBaseUrlProvider.get());
    }
}
