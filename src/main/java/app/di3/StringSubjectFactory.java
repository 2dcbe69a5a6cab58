package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * Hands out what AppModule.provideStringState returns. Built only through create, and no result is
 * kept between get calls.
 */
public final class StringSubjectFactory implements InjectionProvider<J6.A_2<String>> {
  private final AppModule module;

  private StringSubjectFactory(AppModule module) {
    this.module = module;
  }


  @Override
  public J6.A_2<String> get() {
    return provideStringSubject(module);
  }

  public static StringSubjectFactory create(AppModule module) {
    return new StringSubjectFactory(module);
  }


  /**
   * Provides string subject.
   */
  public static J6.A_2<String> provideStringSubject(AppModule instance) {
    return Preconditions2.checkProvidesResult(instance.provideStringState());
  }
}
