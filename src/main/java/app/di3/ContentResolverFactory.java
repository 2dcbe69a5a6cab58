/*
 * Obtains a ContentResolver for an Application through AppModule.getContentResolver. get pulls the
 * Application from its provider on each call, and the result goes through
 * Preconditions2.checkProvidesResult; no resolver is cached here.
 */
package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import android.app.Application;
import android.content.ContentResolver;

public final class ContentResolverFactory implements InjectionProvider<ContentResolver> {
  private final AppModule module;

  private final InjectionProvider<Application> applicationProvider;

  private ContentResolverFactory(AppModule module, InjectionProvider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }


  @Override
  public ContentResolver get() {
    return provideContentResolver(module, applicationProvider.get());
  }

  /**
   * An instance made here fits the InjectionProvider<ContentResolver> that
   * ResolverStringFactory.create takes. Callers that already have an Application can call
   * provideContentResolver directly instead.
   */
  public static ContentResolverFactory create(AppModule module,
      InjectionProvider<Application> applicationProvider) {
    return new ContentResolverFactory(module, applicationProvider);
  }


  /**
   * Provides content resolver.
   */
  public static ContentResolver provideContentResolver(AppModule instance, Application application) {
    return Preconditions2.checkProvidesResult(instance.getContentResolver(application));
  }
}
