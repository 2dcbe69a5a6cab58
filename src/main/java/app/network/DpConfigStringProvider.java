package app.network;

import P5.f_2;

import app.config.DpConfigModel;
import app.config2.FeatureConfig;

/**
 * Supplies the string that NetworkModule builds with buildUserAgent from the DP config model and
 * feature config.
 */
public final class DpConfigStringProvider implements f_2<String> {
  private final NetworkModule module;

  private final f_2<DpConfigModel> dpConfigModelProvider;

  private final f_2<FeatureConfig> flavorConstantsProvider;

  private DpConfigStringProvider(NetworkModule module,
      f_2<DpConfigModel> dpConfigModelProvider,
      f_2<FeatureConfig> flavorConstantsProvider) {
    this.module = module;
    this.dpConfigModelProvider = dpConfigModelProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
  }

  @Override
  public String get() {
    // Every get() rebuilds the string, so a changed config model shows up on the next call.
    return provideDpConfigString(module, dpConfigModelProvider.get(), flavorConstantsProvider.get());
  }

  public static DpConfigStringProvider create(NetworkModule module,
      f_2<DpConfigModel> dpConfigModelProvider,
      f_2<FeatureConfig> flavorConstantsProvider) {
    return new DpConfigStringProvider(module, dpConfigModelProvider, flavorConstantsProvider);
  }

  public static String provideDpConfigString(NetworkModule instance, DpConfigModel dpConfigModel,
      FeatureConfig flavorConstants) {
    return P5.e.e(instance.buildUserAgent(dpConfigModel, flavorConstants));
  }
}
