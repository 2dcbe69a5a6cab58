/*
 * Supplies the cast menu popup by delegating to CastMenuFactory.createMenu. get resolves the
 * controller, window manager and translator providers, then provideDialog passes them with the
 * module to createMenu and sends the result through Preconditions2.checkProvidesResult before
 * returning it. The module is held directly rather than through a provider, so every get call uses
 * the same module instance.
 */
package app.cast2;

import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

import app.di2.Translator;

import android.view.WindowManager;

public final class CastDialogFactory implements InjectionProvider {
  private CastMenuFactory module;

  private InjectionProvider<CastController> castDeviceControllerProvider;

  private InjectionProvider<WindowManager> windowManagerProvider;

  private InjectionProvider<Translator> translatorProvider;

  /**
   * The constructor is public, so instances can be made without create; both paths store the same
   * four references.
   */
  public CastDialogFactory(CastMenuFactory module,
      InjectionProvider<CastController> castDeviceControllerProvider,
      InjectionProvider<WindowManager> windowManagerProvider,
      InjectionProvider<Translator> translatorProvider) {
    this.module = module;
    this.castDeviceControllerProvider = castDeviceControllerProvider;
    this.windowManagerProvider = windowManagerProvider;
    this.translatorProvider = translatorProvider;
  }

  public static CastDialogFactory create(CastMenuFactory module,
      InjectionProvider<CastController> castDeviceControllerProvider,
      InjectionProvider<WindowManager> windowManagerProvider,
      InjectionProvider<Translator> translatorProvider) {
    return new CastDialogFactory(module, castDeviceControllerProvider, windowManagerProvider,
        translatorProvider);
  }

  public static CastMenuPopup provideDialog(CastMenuFactory module,
      CastController castDeviceController, WindowManager windowManager, Translator translator) {
    // The popup from createMenu is not returned as is; it first goes through checkProvidesResult.
    return Preconditions2.checkProvidesResult(
        module.createMenu(castDeviceController, windowManager, translator));
  }

  @Override
  public CastMenuPopup get() {
    return provideDialog(module, castDeviceControllerProvider.get(), windowManagerProvider.get(),
        translatorProvider.get());
  }
}
