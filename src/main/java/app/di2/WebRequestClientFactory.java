package app.di2;

import android.app.Application;

import app.api.ApiProviders;
import app.api.BaseUrlHelper;
import app.cache.RequestBuilder;
import app.config.DpConfigModel;
import app.http.UserAgentInterceptor;
import app.logging.LoggingInterceptor;

/**
 * Builds the ApiProviders that the WebRequest, GsonClient, TranslatorClient, MarkersClient and
 * CacheClient factories take as input. It uses seven dependencies, including the logging and
 * user-agent interceptors.
 */
public final class WebRequestClientFactory implements P5.f_2<ApiProviders> {
  private final AppModule module;
  private final P5.f_2<Application> applicationProvider;
  private final P5.f_2<DpConfigModel> dpConfigModelProvider;
  private final P5.f_2<LoggingInterceptor> loggingInterceptorProvider;
  private final P5.f_2<UserAgentInterceptor> userAgentInterceptorProvider;
  private final P5.f_2<RequestBuilder> componentProvider;
  private final P5.f_2<BaseUrlHelper> baseUrlHelperProvider;
  /**
   * endpoint is the only String input. Other factories in this package also provide String, so
   * binding the wrong one still compiles.
   */
  private final P5.f_2<String> endpointProvider;

  private WebRequestClientFactory(AppModule module,
      P5.f_2<Application> applicationProvider,
      P5.f_2<DpConfigModel> dpConfigModelProvider,
      P5.f_2<LoggingInterceptor> loggingInterceptorProvider,
      P5.f_2<UserAgentInterceptor> userAgentInterceptorProvider,
      P5.f_2<RequestBuilder> componentProvider,
      P5.f_2<BaseUrlHelper> baseUrlHelperProvider,
      P5.f_2<String> endpointProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.dpConfigModelProvider = dpConfigModelProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.componentProvider = componentProvider;
    this.baseUrlHelperProvider = baseUrlHelperProvider;
    this.endpointProvider = endpointProvider;
  }

  public static WebRequestClientFactory create(AppModule module,
      P5.f_2<Application> applicationProvider,
      P5.f_2<DpConfigModel> dpConfigModelProvider,
      P5.f_2<LoggingInterceptor> loggingInterceptorProvider,
      P5.f_2<UserAgentInterceptor> userAgentInterceptorProvider,
      P5.f_2<RequestBuilder> componentProvider,
      P5.f_2<BaseUrlHelper> baseUrlHelperProvider,
      P5.f_2<String> endpointProvider) {
    return new WebRequestClientFactory(module, applicationProvider, dpConfigModelProvider, loggingInterceptorProvider, userAgentInterceptorProvider, componentProvider, baseUrlHelperProvider, endpointProvider);
  }

  /**
   * module.provideWebRequest belongs to AppModule, not to this class, so the shared name does not
   * cause recursion.
   */
  public static ApiProviders provideWebRequest(AppModule module, Application application,
      DpConfigModel dpConfigModel, LoggingInterceptor loggingInterceptor,
      UserAgentInterceptor userAgentInterceptor, RequestBuilder component,
      BaseUrlHelper baseUrlHelper, String endpoint) {
    return P5.e.e(
        module.provideWebRequest(application, dpConfigModel, loggingInterceptor, userAgentInterceptor, component, baseUrlHelper, endpoint));
  }

  /**
   * Resolves all seven providers left to right on every call before the module builds the client.
   */
  @Override
  public ApiProviders get() {
    return provideWebRequest(module, applicationProvider.get(), dpConfigModelProvider.get(), loggingInterceptorProvider.get(), userAgentInterceptorProvider.get(), componentProvider.get(), baseUrlHelperProvider.get(), endpointProvider.get());
  }
}
