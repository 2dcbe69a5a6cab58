package app.network;

import android.app.Application;

/**
 * Every get() resolves the Application again and passes it to createNiddler.
 */
public final class NiddlerFactory implements P5.f_2<C3.a_2> {
  private final NetworkModule module;

  private final P5.f_2<Application> applicationProvider;

  private NiddlerFactory(NetworkModule module, P5.f_2<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public C3.a_2 get() {
    return provideNiddler(module, applicationProvider.get());
  }

  public static NiddlerFactory create(NetworkModule module,
      P5.f_2<Application> applicationProvider) {
    return new NiddlerFactory(module, applicationProvider);
  }

  /**
   * Can be called without a factory instance when the Application is already at hand.
   */
  public static C3.a_2 provideNiddler(NetworkModule instance, Application application) {
    return P5.e.e(instance.createNiddler(application));
  }
}
