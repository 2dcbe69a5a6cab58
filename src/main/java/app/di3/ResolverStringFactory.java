/*
 * Produces a String from AppModule.getDeviceName, fed with the ContentResolver drawn from a
 * provider on each get.
 */
package app.di3;

import app.di.runtime.InjectionProvider;

import android.content.ContentResolver;

public final class ResolverStringFactory implements InjectionProvider<String> {
  private final AppModule module;

  private final InjectionProvider<ContentResolver> contentResolverProvider;

  private ResolverStringFactory(AppModule module,
      InjectionProvider<ContentResolver> contentResolverProvider) {
    this.module = module;
    this.contentResolverProvider = contentResolverProvider;
  }


  @Override
  public String get() {
    return provideResolverString(module, contentResolverProvider.get());
  }

  public static ResolverStringFactory create(AppModule module,
      InjectionProvider<ContentResolver> contentResolverProvider) {
    return new ResolverStringFactory(module, contentResolverProvider);
  }


  /**
   * Provides resolver string.
   */
  public static String provideResolverString(AppModule instance, ContentResolver contentResolver) {
    // Unlike most factories in this package, this one returns the module's value without
    // Preconditions2.checkProvidesResult, so whatever getDeviceName returns reaches the caller as
    // is.
    return instance.getDeviceName(contentResolver);
  }
}
