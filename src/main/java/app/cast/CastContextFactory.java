/*
 * Builds a CastContext by passing the Application and a Boolean Chromecast flag, both pulled from
 * injected providers, to CastModule.provideCastContext. get resolves both providers on each call
 * and forwards them to the static helper, which callers holding concrete values can use directly.
 */
package app.cast;

import android.app.Application;

import app.di.runtime.InjectionProvider;

import com.google.android.gms.cast.framework.CastContext;

public final class CastContextFactory implements InjectionProvider<CastContext> {
  private final CastModule module;

  private final InjectionProvider<Application> applicationProvider;

  private final InjectionProvider<Boolean> isChromecastEnabledProvider;

  private CastContextFactory(CastModule module, InjectionProvider<Application> applicationProvider,
      InjectionProvider<Boolean> isChromecastEnabledProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.isChromecastEnabledProvider = isChromecastEnabledProvider;
  }

  @Override
  public CastContext get() {
    // The Boolean from isChromecastEnabledProvider is auto-unboxed when passed to the helper, so a
    // null flag throws NullPointerException here.
    return provideCastContext(module, applicationProvider.get(), isChromecastEnabledProvider.get());
  }

  public static CastContextFactory create(CastModule module,
      InjectionProvider<Application> applicationProvider, InjectionProvider<Boolean> isChromecastEnabledProvider) {
    return new CastContextFactory(module, applicationProvider, isChromecastEnabledProvider);
  }

  public static CastContext provideCastContext(CastModule module, Application application,
      boolean isChromecastEnabled) {
    return module.provideCastContext(application, isChromecastEnabled);
  }
}
