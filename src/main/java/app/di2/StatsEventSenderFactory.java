/*
 * Turns an ApiProviders value into a StatsEventSender. With one provider, get() has a single
 * resolution step before it calls the module and checks the result through
 * Preconditions2.checkProvidesResult.
 */
package app.di2;

import app.api.ApiProviders;
import app.devices.repository.StatsEventSender;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Builds a StatsEventSender from ApiProviders by calling the module's provideStatsEventSender.
 */
public final class StatsEventSenderFactory implements InjectionProvider<StatsEventSender> {
  private final AppModule module;
  private final InjectionProvider<ApiProviders> webRequestProvider;

  private StatsEventSenderFactory(AppModule module,
      InjectionProvider<ApiProviders> webRequestProvider) {
    this.module = module;
    this.webRequestProvider = webRequestProvider;
  }

  public static StatsEventSenderFactory create(AppModule module,
      InjectionProvider<ApiProviders> webRequestProvider) {
    // The constructor is private, so this is the only way to build the factory.
    return new StatsEventSenderFactory(module,
        webRequestProvider);
  }

  public static StatsEventSender provideStatsEventSender(AppModule module,
      ApiProviders webRequest) {
    return Preconditions2.checkProvidesResult(module.provideStatsEventSender(webRequest));
  }

  @Override
  public StatsEventSender get() {
    // Resolves ApiProviders again on every call, so repeated get() calls also repeat the module
    // call.
    return provideStatsEventSender(module, webRequestProvider.get());
  }
}
