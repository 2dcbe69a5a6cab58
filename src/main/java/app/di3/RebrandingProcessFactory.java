/*
 * Supplies a DelegatingStateFlow by calling module.provideRebrandingMigration on every get() and
 * checking the result with Preconditions2.checkProvidesResult. The constructor is private, so
 * instances come only from create, and nothing is cached here.
 */
package app.di3;

import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

import app.norvator.tv.norvator.migration_process.rebranding.DelegatingStateFlow;

public final class RebrandingProcessFactory implements InjectionProvider {
  private final AppModule module;

  private RebrandingProcessFactory(AppModule module) {
    this.module = module;
  }

  public static RebrandingProcessFactory create(AppModule module) {
    return new RebrandingProcessFactory(module);
  }

  public static DelegatingStateFlow provideRebrandingProcess(AppModule module) {
    return Preconditions2.checkProvidesResult(module.provideRebrandingMigration());
  }


  @Override
  public DelegatingStateFlow get() {
    return provideRebrandingProcess(module);
  }
}
