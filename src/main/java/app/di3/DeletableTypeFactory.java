package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import app.norvator.tv.norvator.model.tvapi.DeletableType;
import flow.MutableFlow;

/**
 * Built only through create. No result is kept here, so whether repeated get calls share one
 * MutableFlow depends on AppModule.deletableTypeFlow.
 */
public final class DeletableTypeFactory implements InjectionProvider<MutableFlow<DeletableType>> {
  private final AppModule module;

  private DeletableTypeFactory(AppModule module) {
    this.module = module;
  }


  @Override
  public MutableFlow<DeletableType> get() {
    return provideDeletableTypeSubject(module);
  }

  public static DeletableTypeFactory create(AppModule module) {
    return new DeletableTypeFactory(module);
  }


  /**
   * Provides deletable type subject.
   */
  public static MutableFlow<DeletableType> provideDeletableTypeSubject(AppModule instance) {
    return Preconditions2.checkProvidesResult(instance.deletableTypeFlow());
  }
}
