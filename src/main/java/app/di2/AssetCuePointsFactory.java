/*
 * Produces AssetCuePoints from the preferences by calling AppModule.provideAssetCuePoints and
 * passing the result through Preconditions2.checkProvidesResult.
 */
package app.di2;

import app.config.AppPreferences;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints;

public final class AssetCuePointsFactory implements InjectionProvider {
  private AppModule module;
  private InjectionProvider<AppPreferences> spProvider;

  /**
   * This class has no static create(), so instances are made with this public constructor.
   */
  public AssetCuePointsFactory(AppModule module,
      InjectionProvider<AppPreferences> spProvider) {
    this.module = module;
    this.spProvider = spProvider;
  }

  @Override
  public AssetCuePoints get() {
    // A preferences value is fetched from spProvider again on every get().
    return provide(module, spProvider.get());
  }
  public static AssetCuePoints provide(AppModule module, AppPreferences sp) {
    return Preconditions2.checkProvidesResult(module.provideAssetCuePoints(sp));
  }
}
