/*
 * Turns an AndroidNiddler, such as the one NiddlerFactory supplies, into an okhttp3 Interceptor
 * through NetworkModule.createNiddlerInterceptor. create stores the module and the niddler
 * provider. get reads that provider each time and calls the static provideNiddlerInterceptor,
 * whose result goes through Preconditions2.checkProvidesResult. The result has the same
 * Interceptor type that the client factories take as input.
 */
package app.network;

import okhttp3.Interceptor;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

public final class NiddlerInterceptorFactory implements InjectionProvider<Interceptor> {
  private final NetworkModule module;

  private final InjectionProvider<com.chimerapps.niddler.core.AndroidNiddler> niddlerProvider;

  private NiddlerInterceptorFactory(NetworkModule module,
      InjectionProvider<com.chimerapps.niddler.core.AndroidNiddler> niddlerProvider) {
    this.module = module;
    this.niddlerProvider = niddlerProvider;
  }

  @Override
  public Interceptor get() {
    return provideNiddlerInterceptor(module, niddlerProvider.get());
  }

  public static NiddlerInterceptorFactory create(NetworkModule module,
      InjectionProvider<com.chimerapps.niddler.core.AndroidNiddler> niddlerProvider) {
    return new NiddlerInterceptorFactory(module, niddlerProvider);
  }

  public static Interceptor provideNiddlerInterceptor(NetworkModule instance,
      com.chimerapps.niddler.core.AndroidNiddler niddler) {
    return Preconditions2.checkProvidesResult(instance.createNiddlerInterceptor(niddler));
  }
}
