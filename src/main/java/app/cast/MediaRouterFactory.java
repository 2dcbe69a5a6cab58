/*
 * Obtains a MediaRouter for the injected Application through CastModule.provideMediaRouter; get
 * fetches the Application on each call, and the static helper turns a null module result into a
 * NullPointerException.
 */
package app.cast;

import android.app.Application;

import androidx.mediarouter.media.MediaRouter;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class MediaRouterFactory implements InjectionProvider<MediaRouter> {
  private final CastModule module;

  private final InjectionProvider<Application> applicationProvider;

  private MediaRouterFactory(CastModule module, InjectionProvider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MediaRouter get() {
    return provideMediaRouter(module, applicationProvider.get());
  }

  public static MediaRouterFactory create(CastModule module,
      InjectionProvider<Application> applicationProvider) {
    return new MediaRouterFactory(module, applicationProvider);
  }

  public static MediaRouter provideMediaRouter(CastModule module, Application application) {
    // The null check keeps the provider's non-null contract, while the router instance itself
    // comes entirely from the module.
    return Preconditions2.checkProvidesResult(module.provideMediaRouter(application));
  }
}
