/*
 * Writes five dependencies into the fields of a CastView. Each static inject method assigns one
 * argument to one field, with no checks and no ordering between them, so a field whose inject
 * method has not been called keeps whatever value CastView gave it.
 */
package app.cast3;

import app.cache.AssetDataLoader;
import app.cast2.CastController;
import app.config.AppPreferences;
import app.di.runtime.InjectionProvider;
import app.di2.Translator;
import app.norvator.tv.norvator.cast.CastView;

/**
 * Sets the injected fields of {@link CastView}.
 */
public final class CastViewMembersInjector {
  private InjectionProvider<AssetDataLoader> assetDataCollectorProvider;

  private InjectionProvider<CastViewController> castControllerProvider;

  private InjectionProvider<CastController> castDeviceControllerProvider;

  private InjectionProvider<AppPreferences> sharedPrefsProvider;

  private InjectionProvider<Translator> translatorProvider;

  public static void injectAssetDataCollector(CastView castView,
      AssetDataLoader assetDataCollector) {
    castView.assetDataCollector = assetDataCollector;
  }

  /**
   * Receives the cast3 CastViewController, a different type from the CastController passed to
   * injectCastDeviceController.
   */
  public static void injectCastController(CastView castView, CastViewController castController) {
    castView.castController = castController;
  }

  public static void injectCastDeviceController(CastView castView,
      CastController castDeviceController) {
    castView.castDeviceController = castDeviceController;
  }

  public static void injectSharedPrefs(CastView castView, AppPreferences sharedPrefs) {
    castView.sharedPrefs = sharedPrefs;
  }

  public static void injectTranslator(CastView castView, Translator translator) {
    castView.translator = translator;
  }
}
