/*
 * Supplies a MutableStateFlow of String from AppModule.provideStringState, checked with
 * Preconditions2.checkProvidesResult. The module is its only input, and each get asks the module
 * again, so whether callers share one flow depends on the module.
 */
package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class StringSubjectFactory implements InjectionProvider<MutableStateFlow<String>> {
  private final AppModule module;

  private StringSubjectFactory(AppModule module) {
    this.module = module;
  }


  @Override
  public MutableStateFlow<String> get() {
    return provideStringSubject(module);
  }

  public static StringSubjectFactory create(AppModule module) {
    return new StringSubjectFactory(module);
  }


  /**
   * Provides string subject.
   */
  public static MutableStateFlow<String> provideStringSubject(AppModule instance) {
    return Preconditions2.checkProvidesResult(instance.provideStringState());
  }
}
