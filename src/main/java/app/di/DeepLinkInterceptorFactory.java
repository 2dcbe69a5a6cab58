/*
 * Turns a RedirectInterceptor into an OkHttp Interceptor. get() first resolves the redirect
 * interceptor from its own provider, then hands it with the module to the static toInterceptor,
 * which asks DeepLinkProvider for the converted value.
 */
package app.di;

import app.deeplink2.DeepLinkProvider;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.remote.RedirectInterceptor;
import okhttp3.Interceptor;

/**
 * Supplies the redirect interceptor as an OkHttp Interceptor, through DeepLinkProvider.
 */
public final class DeepLinkInterceptorFactory implements InjectionProvider<Interceptor> {
  private final DeepLinkProvider module;
  /**
   * Queried once per get(). Whether that yields a new or a shared RedirectInterceptor depends on
   * the provider passed to create.
   */
  private final InjectionProvider<RedirectInterceptor> interceptorProvider;

  private DeepLinkInterceptorFactory(DeepLinkProvider module, InjectionProvider<RedirectInterceptor> interceptorProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public Interceptor get() {
    return toInterceptor(module, interceptorProvider.get());
  }

  public static DeepLinkInterceptorFactory create(DeepLinkProvider module, InjectionProvider<RedirectInterceptor> interceptorProvider) {
    return new DeepLinkInterceptorFactory(module, interceptorProvider);
  }

  /**
   * Usable without a factory when the interceptor is already resolved. The module's result passes
   * through Preconditions2.checkProvidesResult before it is returned.
   */
  public static Interceptor toInterceptor(DeepLinkProvider instance, RedirectInterceptor interceptor) {
    return Preconditions2.checkProvidesResult(instance.toInterceptor(interceptor));
  }
}
