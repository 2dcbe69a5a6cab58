/*
 * Builds CastController objects. create wraps a repository provider and a media router provider,
 * and each get call resolves both and hands them to newInstance, which calls the constructor.
 */
package app.cast2;

import app.di.runtime.InjectionProvider;

import androidx.mediarouter.media.MediaRouter;

public final class CastControllerFactory implements InjectionProvider {
  private final InjectionProvider<CastViewRepository> repositoryProvider;

  private final InjectionProvider<MediaRouter> routerProvider;

  private CastControllerFactory(InjectionProvider<CastViewRepository> repositoryProvider,
      InjectionProvider<MediaRouter> routerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.routerProvider = routerProvider;
  }

  @Override
  public CastController get() {
    // The repository is resolved before the router, matching the order of the constructor's
    // arguments.
    return newInstance(repositoryProvider.get(), routerProvider.get());
  }

  public static CastControllerFactory create(InjectionProvider<CastViewRepository> repositoryProvider,
      InjectionProvider<MediaRouter> routerProvider) {
    return new CastControllerFactory(repositoryProvider, routerProvider);
  }

  public static CastController newInstance(CastViewRepository repository, MediaRouter router) {
    return new CastController(repository, router);
  }
}
