/*
 * Produces a String from the module's getEpisodesCollectionName, given an AppPreferences. get()
 * pulls preferences from spProvider on each call and forwards them to
 * provideEpisodesCollectionName. That method passes the module's result through
 * Preconditions2.checkProvidesResult.
 */
package app.di2;

import app.config.AppPreferences;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Provides the String from the module's getEpisodesCollectionName. RelatedCollectionNameFactory also provides String,
 * so swapping the two still compiles.
 */
public final class EpisodesCollectionNameFactory implements InjectionProvider<String> {
  private final AppModule module;
  private final InjectionProvider<AppPreferences> spProvider;

  private EpisodesCollectionNameFactory(AppModule module, InjectionProvider<AppPreferences> spProvider) {
    this.module = module;
    this.spProvider = spProvider;
  }

  /**
   * Only stores the provider; spProvider is first called when get() runs.
   */
  public static EpisodesCollectionNameFactory create(AppModule module,
      InjectionProvider<AppPreferences> spProvider) {
    return new EpisodesCollectionNameFactory(module, spProvider);
  }

  /**
   * Usable without a factory instance when the preferences are already at hand.
   */
  public static String provideEpisodesCollectionName(AppModule module, AppPreferences sp) {
    return Preconditions2.checkProvidesResult(module.getEpisodesCollectionName(sp));
  }

  @Override
  public String get() {
    return provideEpisodesCollectionName(module, spProvider.get());
  }
}
