package app.di3;

import P5.e;
import P5.f_2;

import android.app.Application;
import android.os.PowerManager;

public final class PowerManagerFactory implements f_2 {

  private AppModule module;

  private f_2<Application> applicationProvider;

  /**
   * Static so a PowerManager can be obtained from a module and Application without this class.
   */
  public static PowerManager providePowerManager(AppModule module, Application application) {
    return e.e(module.getPowerManager(application));
  }

  @Override
  public PowerManager get() {
    return providePowerManager(module, applicationProvider.get());
  }


}
