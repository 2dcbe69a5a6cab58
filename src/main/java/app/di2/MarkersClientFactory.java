package app.di2;

import kotlin.Unit;

import app.api.ApiProviders;
import app.devices.repository.StopMarkerApi;

/**
 * Builds a StopMarkerApi by calling the module's provideMarkersRepository with ApiProviders, a
 * markers event and the feature level.
 */
public final class MarkersClientFactory implements P5.f_2<StopMarkerApi> {
  private final AppModule module;
  private final P5.f_2<ApiProviders> webRequestProvider;
  private final P5.f_2<J6.z_2<Unit>> markersEventProvider;
  private final P5.f_2<Integer> featureLevelProvider;

  private MarkersClientFactory(AppModule module,
      P5.f_2<ApiProviders> webRequestProvider,
      P5.f_2<J6.z_2<Unit>> markersEventProvider,
      P5.f_2<Integer> featureLevelProvider) {
    this.module = module;
    this.webRequestProvider = webRequestProvider;
    this.markersEventProvider = markersEventProvider;
    this.featureLevelProvider = featureLevelProvider;
  }

  public static MarkersClientFactory create(AppModule module,
      P5.f_2<ApiProviders> webRequestProvider,
      P5.f_2<J6.z_2<Unit>> markersEventProvider,
      P5.f_2<Integer> featureLevelProvider) {
    return new MarkersClientFactory(module, webRequestProvider, markersEventProvider, featureLevelProvider);
  }

  /**
   * featureLevel is a primitive int. get() unboxes the provider's Integer, so a null value throws
   * NullPointerException before the module is called.
   */
  public static StopMarkerApi provideMarkersClient(AppModule module, ApiProviders webRequest,
      J6.z_2<Unit> markersEvent, int featureLevel) {
    return P5.e.e(
        module.provideMarkersRepository(webRequest, markersEvent, featureLevel));
  }

  /**
   * Resolves all three providers left to right on every call.
   */
  @Override
  public StopMarkerApi get() {
    return provideMarkersClient(module, webRequestProvider.get(), markersEventProvider.get(), featureLevelProvider.get());
  }
}
