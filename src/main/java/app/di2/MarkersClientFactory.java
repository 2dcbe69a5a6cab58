/*
 * Supplies StopMarkerApi values. It passes ApiProviders, a MutableSharedFlow of Unit and an
 * integer feature level to the module's provideMarkersRepository, and the result goes through
 * Preconditions2.checkProvidesResult. get() resolves the three providers in that order on every
 * call. ApiProviders is the type WebRequestClientFactory produces.
 */
package app.di2;

import kotlin.Unit;

import app.api.ApiProviders;
import app.devices.repository.StopMarkerApi;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;
import kotlinx.coroutines.flow.MutableSharedFlow;

public final class MarkersClientFactory implements InjectionProvider<StopMarkerApi> {
  private final AppModule module;
  private final InjectionProvider<ApiProviders> webRequestProvider;
  /**
   * A Unit-typed shared flow, where only the fact of an emission carries meaning; this factory
   * passes it on untouched.
   */
  private final InjectionProvider<MutableSharedFlow<Unit>> markersEventProvider;
  private final InjectionProvider<Integer> featureLevelProvider;

  private MarkersClientFactory(AppModule module,
      InjectionProvider<ApiProviders> webRequestProvider,
      InjectionProvider<MutableSharedFlow<Unit>> markersEventProvider,
      InjectionProvider<Integer> featureLevelProvider) {
    this.module = module;
    this.webRequestProvider = webRequestProvider;
    this.markersEventProvider = markersEventProvider;
    this.featureLevelProvider = featureLevelProvider;
  }

  public static MarkersClientFactory create(AppModule module,
      InjectionProvider<ApiProviders> webRequestProvider,
      InjectionProvider<MutableSharedFlow<Unit>> markersEventProvider,
      InjectionProvider<Integer> featureLevelProvider) {
    return new MarkersClientFactory(module, webRequestProvider, markersEventProvider, featureLevelProvider);
  }

  /**
   * Calls the module's provideMarkersRepository. featureLevel is a primitive int, so a direct
   * caller must pass a resolved number.
   */
  public static StopMarkerApi provideMarkersClient(AppModule module, ApiProviders webRequest,
      MutableSharedFlow<Unit> markersEvent, int featureLevel) {
    return Preconditions2.checkProvidesResult(
        module.provideMarkersRepository(webRequest, markersEvent, featureLevel));
  }

  @Override
  public StopMarkerApi get() {
    // The Integer from featureLevelProvider is unboxed here, so a null from that provider throws
    // NullPointerException before the module runs.
    return provideMarkersClient(module, webRequestProvider.get(), markersEventProvider.get(), featureLevelProvider.get());
  }
}
