package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import app.norvator.tv.norvator.model.tvapi.DeletableType;
import kotlinx.coroutines.flow.MutableSharedFlow;

/**
 * Built only through create. No result is kept here, so whether repeated get calls share one
 * MutableSharedFlow depends on AppModule.deletableTypeFlow.
 */
public final class DeletableTypeFactory implements InjectionProvider<MutableSharedFlow<DeletableType>> {
  private final AppModule module;

  private DeletableTypeFactory(AppModule module) {
    this.module = module;
  }


  @Override
  public MutableSharedFlow<DeletableType> get() {
    return provideDeletableTypeSubject(module);
  }

  public static DeletableTypeFactory create(AppModule module) {
    return new DeletableTypeFactory(module);
  }


  /**
   * Provides deletable type subject.
   */
  public static MutableSharedFlow<DeletableType> provideDeletableTypeSubject(AppModule instance) {
    return Preconditions2.checkProvidesResult(instance.deletableTypeFlow());
  }
}
