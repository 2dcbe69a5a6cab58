package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlin.Unit;

/**
 * Exposes AppModule.provideUnitEvents as a MutableSharedFlow of Unit. Built only through create, and
 * keeps no result between calls.
 */
public final class UnitSubjectFactory implements InjectionProvider<MutableSharedFlow<Unit>> {
  private final AppModule module;

  private UnitSubjectFactory(AppModule module) {
    this.module = module;
  }


  @Override
  public MutableSharedFlow<Unit> get() {
    return provideUnitSubject(module);
  }

  public static UnitSubjectFactory create(AppModule module) {
    return new UnitSubjectFactory(module);
  }


  /**
   * Provides unit subject.
   */
  public static MutableSharedFlow<Unit> provideUnitSubject(AppModule instance) {
    return Preconditions2.checkProvidesResult(instance.provideUnitEvents());
  }
}
