package app.cast2;

import P5.f_2;

import androidx.mediarouter.media.MediaRouter;

public final class CastControllerFactory implements f_2 {
  private final f_2<CastViewRepository> repositoryProvider;

  private final f_2<MediaRouter> routerProvider;

  private CastControllerFactory(f_2<CastViewRepository> repositoryProvider,
      f_2<MediaRouter> routerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.routerProvider = routerProvider;
  }

  @Override
  public CastController get() {
    // Both dependencies are fetched again on every get(), so each call builds a separate
    // CastController.
    return newInstance(repositoryProvider.get(), routerProvider.get());
  }

  public static CastControllerFactory create(f_2<CastViewRepository> repositoryProvider,
      f_2<MediaRouter> routerProvider) {
    return new CastControllerFactory(repositoryProvider, routerProvider);
  }

  /**
   * Static, so code that already holds both dependencies can build a controller without a factory
   * instance.
   */
  public static CastController newInstance(CastViewRepository repository, MediaRouter router) {
    return new CastController(repository, router);
  }
}
