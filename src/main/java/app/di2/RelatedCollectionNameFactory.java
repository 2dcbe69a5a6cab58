/*
 * Produces a String from the module's getRelatedCollectionName, given an AppPreferences. get()
 * pulls preferences from spProvider on each call and hands them to provideRelatedCollectionName.
 * That method passes the module's result through Preconditions2.checkProvidesResult.
 */
package app.di2;

import app.config.AppPreferences;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Provides the String from the module's getRelatedCollectionName. Its type matches EpisodesCollectionNameFactory, so
 * only the wiring tells the two apart.
 */
public final class RelatedCollectionNameFactory implements InjectionProvider<String> {
  private final AppModule module;
  private final InjectionProvider<AppPreferences> spProvider;

  private RelatedCollectionNameFactory(AppModule module, InjectionProvider<AppPreferences> spProvider) {
    this.module = module;
    this.spProvider = spProvider;
  }

  /**
   * Storing the provider here does not call it; the first get() does.
   */
  public static RelatedCollectionNameFactory create(AppModule module,
      InjectionProvider<AppPreferences> spProvider) {
    return new RelatedCollectionNameFactory(module, spProvider);
  }

  public static String provideRelatedCollectionName(AppModule module, AppPreferences sp) {
    return Preconditions2.checkProvidesResult(module.getRelatedCollectionName(sp));
  }

  /**
   * No value is kept, so each call asks the module again with whatever preferences spProvider
   * returns at that moment.
   */
  @Override
  public String get() {
    return provideRelatedCollectionName(module, spProvider.get());
  }
}
