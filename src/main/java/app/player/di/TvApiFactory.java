package app.player.di;

import app.http.AuthInterceptor;
import app.http.UserAgentInterceptor;
import app.player.api.PlayerApi;

/**
 * Supplies a PlayerApi from TvApiModule.createPlayerApi. Unlike the NetworkApiModule factories, it
 * adds an AuthInterceptor and takes no AppPreferences.
 */
public final class TvApiFactory implements P5.f_2<PlayerApi> {
    private final TvApiModule module;
    private final P5.f_2<a7.w_2> loggingInterceptorProvider;
    private final P5.f_2<UserAgentInterceptor> userAgentInterceptorProvider;
    private final P5.f_2<AuthInterceptor> tokenInterceptorProvider;
    /**
     * This is a different value from the NetworkApiModule base URL but has the same String type,
     * so mixing the two up still compiles.
     */
    private final P5.f_2<String> tvapiBaseUrlProvider;

    private TvApiFactory(TvApiModule module, P5.f_2<a7.w_2> loggingInterceptorProvider, P5.f_2<UserAgentInterceptor> userAgentInterceptorProvider, P5.f_2<AuthInterceptor> tokenInterceptorProvider, P5.f_2<String> tvapiBaseUrlProvider) {
        this.module = module;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
        this.userAgentInterceptorProvider = userAgentInterceptorProvider;
        this.tokenInterceptorProvider = tokenInterceptorProvider;
        this.tvapiBaseUrlProvider = tvapiBaseUrlProvider;
    }

    public static TvApiFactory createTvApi(TvApiModule module, P5.f_2<a7.w_2> loggingInterceptorProvider, P5.f_2<UserAgentInterceptor> userAgentInterceptorProvider, P5.f_2<AuthInterceptor> tokenInterceptorProvider, P5.f_2<String> tvapiBaseUrlProvider) {
        return new TvApiFactory(module, loggingInterceptorProvider, userAgentInterceptorProvider, tokenInterceptorProvider, tvapiBaseUrlProvider);
    }

    /**
     * Here the base URL is the last argument, not the second as in HttpClientFactory and
     * ApiServiceFactory. Keep it aligned with createPlayerApi.
     */
    public static PlayerApi provideTvApi(TvApiModule module, a7.w_2 loggingInterceptor, UserAgentInterceptor userAgentInterceptor, AuthInterceptor tokenInterceptor, String tvapiBaseUrl) {
        return P5.e.e(module.createPlayerApi(loggingInterceptor, userAgentInterceptor, tokenInterceptor, tvapiBaseUrl));
    }

    @Override
    public PlayerApi get() {
        return provideTvApi(module, loggingInterceptorProvider.get(), userAgentInterceptorProvider.get(), tokenInterceptorProvider.get(), tvapiBaseUrlProvider.get());
    }
}
