package app.cast2;

import P5.e;
import P5.f_2;

import app.di2.Translator;

import android.view.WindowManager;

public final class CastDialogFactory implements f_2 {
  private CastMenuFactory module;

  private f_2<CastController> castDeviceControllerProvider;

  private f_2<WindowManager> windowManagerProvider;

  private f_2<Translator> translatorProvider;

  public static CastMenuPopup provideDialog(CastMenuFactory module,
      CastController castDeviceController, WindowManager windowManager, Translator translator) {
    return e.e(
        module.createMenu(castDeviceController, windowManager, translator));
  }

  @Override
  public CastMenuPopup get() {
    // Each call fetches the controller, window manager and translator again and asks the module to
    // create the menu with them.
    return provideDialog(module, castDeviceControllerProvider.get(), windowManagerProvider.get(),
        translatorProvider.get());
  }
}
