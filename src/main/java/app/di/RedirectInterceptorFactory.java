package app.di;

import app.di.runtime.InjectionProvider;
import app.remote.RedirectInterceptor;

/**
 * Supplies a new RedirectInterceptor on every get(); it needs nothing to be built.
 */
public final class RedirectInterceptorFactory implements InjectionProvider<RedirectInterceptor> {
  private static final RedirectInterceptorFactory INSTANCE = new RedirectInterceptorFactory();

  @Override
  public RedirectInterceptor get() {
    return newInstance();
  }

  public static RedirectInterceptorFactory create() {
    return INSTANCE;
  }

  public static RedirectInterceptor newInstance() {
    return new RedirectInterceptor();
  }
}
