/*
 * Exposes LiveData of CastState taken from a CastViewRepository through
 * CastModule.provideCastSessionState. get fetches the repository on each call, and the static
 * helper throws NullPointerException when the module yields null instead of LiveData.
 */
package app.cast;

import androidx.lifecycle.LiveData;

import app.cast2.CastState;
import app.cast2.CastViewRepository;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class RouteLiveDataFactory implements InjectionProvider<LiveData<CastState>> {
  private final CastModule module;

  private final InjectionProvider<CastViewRepository> repositoryProvider;

  private RouteLiveDataFactory(CastModule module,
      InjectionProvider<CastViewRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LiveData<CastState> get() {
    return provideRouteLiveData(module, repositoryProvider.get());
  }

  public static RouteLiveDataFactory create(CastModule module,
      InjectionProvider<CastViewRepository> repositoryProvider) {
    return new RouteLiveDataFactory(module, repositoryProvider);
  }

  public static LiveData<CastState> provideRouteLiveData(CastModule module,
      CastViewRepository repository) {
    // The stream returned is whatever provideCastSessionState builds from the repository; this
    // factory adds only the null check.
    return Preconditions2.checkProvidesResult(module.provideCastSessionState(repository));
  }
}
