/*
 * Supplies MemberRepositoryImpl from three providers. get() resolves the ApiProviders, preferences
 * and cache invalidator providers in that order, and provide() passes them straight to the
 * MemberRepositoryImpl constructor.
 */
package app.di2;

import app.api.ApiProviders;
import app.cacheregistry.CacheInvalidator;
import app.config.AppPreferences;
import app.di.runtime.InjectionProvider;

/**
 * Builds MemberRepositoryImpl with new, without going through AppModule. Nothing is cached here, so every
 * get() returns a separate MemberRepositoryImpl instance.
 */
public final class MemberRepositoryImplFactory implements InjectionProvider<MemberRepositoryImpl> {
  private final InjectionProvider<ApiProviders> webRequestProvider;
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;
  private final InjectionProvider<CacheInvalidator> cacheCleanerProvider;
  private MemberRepositoryImplFactory(
      InjectionProvider<ApiProviders> webRequestProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<CacheInvalidator> cacheCleanerProvider) {
    this.webRequestProvider = webRequestProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.cacheCleanerProvider = cacheCleanerProvider;
  }
  @Override
  public MemberRepositoryImpl get() {
    // If any provider throws, the later providers are not called and no repository is built; for
    // example, a failing sharedPrefsProvider means cacheCleanerProvider is never asked.
    return provide(webRequestProvider.get(), sharedPrefsProvider.get(), cacheCleanerProvider.get());
  }
  public static MemberRepositoryImplFactory create(
      InjectionProvider<ApiProviders> webRequestProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<CacheInvalidator> cacheCleanerProvider) {
    return new MemberRepositoryImplFactory(webRequestProvider, sharedPrefsProvider, cacheCleanerProvider);
  }
  /**
   * No Preconditions2 check runs here, because a constructor call in Java cannot produce null.
   */
  public static MemberRepositoryImpl provide(ApiProviders webRequest, AppPreferences sp,
      CacheInvalidator cacheCleaner) {
    return new MemberRepositoryImpl(webRequest, sp, cacheCleaner);
  }
}
