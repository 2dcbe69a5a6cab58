/*
 * Supplies the MigrationStateFlow that AppModule.provideMigrationRunner produces. provideMigration
 * checks the result with Preconditions2.checkProvidesResult, and get calls it with the stored
 * module on each request, with no caching.
 */
package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import app.norvator.tv.norvator.migration_process.migration.MigrationStateFlow;

public final class MigrationFactory implements InjectionProvider<MigrationStateFlow> {
  private final AppModule module;

  private MigrationFactory(AppModule module) {
    this.module = module;
  }


  @Override
  public MigrationStateFlow get() {
    return provideMigration(module);
  }

  public static MigrationFactory create(AppModule module) {
    return new MigrationFactory(module);
  }


  /**
   * Provides migration state.
   */
  public static MigrationStateFlow provideMigration(AppModule instance) {
    return Preconditions2.checkProvidesResult(instance.provideMigrationRunner());
  }
}
