/*
 * Builds ApiProviders, the type that MarkersClientFactory, StatsEventSenderFactory and
 * TvApiServiceFactory take as input. get() resolves seven providers in declaration order and
 * passes them to provideWebRequest, which returns the module's result after
 * Preconditions2.checkProvidesResult. The seven are the Application, DPConfigModel, a generic
 * OkHttp Interceptor, a UserAgentInterceptor, AppSettingsProvider, BaseUrlHelper and a String
 * endpoint. AuthInterceptorFactory also takes a String endpoint, and ComponentSessionFactory also
 * takes a BaseUrlHelper and an AppSettingsProvider.
 */
package app.di2;

import android.app.Application;

import app.api.ApiProviders;
import app.api.BaseUrlHelper;
import app.cache.AppSettingsProvider;
import app.config.DPConfigModel;
import app.http.UserAgentInterceptor;
import okhttp3.Interceptor;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

public final class WebRequestClientFactory implements InjectionProvider<ApiProviders> {
  private final AppModule module;
  private final InjectionProvider<Application> applicationProvider;
  private final InjectionProvider<DPConfigModel> dpConfigModelProvider;
  /**
   * Typed as the plain okhttp3.Interceptor, so any OkHttp interceptor fits here; only the
   * user-agent interceptor has its own dedicated type.
   */
  private final InjectionProvider<Interceptor> loggingInterceptorProvider;
  private final InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider;
  private final InjectionProvider<AppSettingsProvider> componentProvider;
  private final InjectionProvider<BaseUrlHelper> baseUrlHelperProvider;
  /**
   * A bare String, so nothing in the type tells it apart from other strings; the caller of create
   * decides which provider supplies it.
   */
  private final InjectionProvider<String> endpointProvider;

  private WebRequestClientFactory(AppModule module,
      InjectionProvider<Application> applicationProvider,
      InjectionProvider<DPConfigModel> dpConfigModelProvider,
      InjectionProvider<Interceptor> loggingInterceptorProvider,
      InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider,
      InjectionProvider<AppSettingsProvider> componentProvider,
      InjectionProvider<BaseUrlHelper> baseUrlHelperProvider,
      InjectionProvider<String> endpointProvider) {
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
      InjectionProvider<Application> applicationProvider,
      InjectionProvider<DPConfigModel> dpConfigModelProvider,
      InjectionProvider<Interceptor> loggingInterceptorProvider,
      InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider,
      InjectionProvider<AppSettingsProvider> componentProvider,
      InjectionProvider<BaseUrlHelper> baseUrlHelperProvider,
      InjectionProvider<String> endpointProvider) {
    return new WebRequestClientFactory(module, applicationProvider, dpConfigModelProvider, loggingInterceptorProvider, userAgentInterceptorProvider, componentProvider, baseUrlHelperProvider, endpointProvider);
  }

  /**
   * Forwards the seven arguments, in the same order, to the module method of the same name.
   */
  public static ApiProviders provideWebRequest(AppModule module, Application application,
      DPConfigModel dpConfigModel, Interceptor loggingInterceptor,
      UserAgentInterceptor userAgentInterceptor, AppSettingsProvider component,
      BaseUrlHelper baseUrlHelper, String endpoint) {
    return Preconditions2.checkProvidesResult(
        module.provideWebRequest(application, dpConfigModel, loggingInterceptor, userAgentInterceptor, component, baseUrlHelper, endpoint));
  }

  @Override
  public ApiProviders get() {
    // Resolves all seven providers on every call, left to right, before the module runs; an
    // exception from one stops the rest from being asked.
    return provideWebRequest(module, applicationProvider.get(), dpConfigModelProvider.get(), loggingInterceptorProvider.get(), userAgentInterceptorProvider.get(), componentProvider.get(), baseUrlHelperProvider.get(), endpointProvider.get());
  }
}
