package app.di2;

import app.api.ApiProviders;
import app.devices.repository.StatsEventSender;

/**
 * Builds a StatsEventSender from ApiProviders by calling the module's provideWebRequestWrapper.
 */
public final class WebRequestFactory implements P5.f_2<StatsEventSender> {
  private final AppModule module;
  private final P5.f_2<ApiProviders> webRequestProvider;

  private WebRequestFactory(AppModule module,
      P5.f_2<ApiProviders> webRequestProvider) {
    this.module = module;
    this.webRequestProvider = webRequestProvider;
  }

  public static WebRequestFactory create(AppModule module,
      P5.f_2<ApiProviders> webRequestProvider) {
    return new WebRequestFactory(module,
        webRequestProvider);
  }

  /**
   * Static, so callers can build the value without a factory instance; get() forwards here.
   */
  public static StatsEventSender provideWebRequestClient(AppModule module,
      ApiProviders webRequest) {
    return P5.e.e(module.provideWebRequestWrapper(webRequest));
  }

  /**
   * Fetches from the provider and calls the module on every call; any reuse is up to them.
   */
  @Override
  public StatsEventSender get() {
    return provideWebRequestClient(module, webRequestProvider.get());
  }
}
