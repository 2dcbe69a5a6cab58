package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import flow.MutableFlow;
import kotlin.Unit;

/**
 * Exposes AppModule.provideUnitEvents as a MutableFlow of Unit. Built only through create, and
 * keeps no result between calls.
 */
public final class UnitSubjectFactory implements InjectionProvider<MutableFlow<Unit>> {
  private final AppModule module;

  private UnitSubjectFactory(AppModule module) {
    this.module = module;
  }


  @Override
  public MutableFlow<Unit> get() {
    return provideUnitSubject(module);
  }

  public static UnitSubjectFactory create(AppModule module) {
    return new UnitSubjectFactory(module);
  }


  /**
   * Provides unit subject.
   */
  public static MutableFlow<Unit> provideUnitSubject(AppModule instance) {
    return Preconditions2.checkProvidesResult(instance.provideUnitEvents());
  }
}
