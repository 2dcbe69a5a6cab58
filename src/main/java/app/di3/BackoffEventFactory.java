/*
 * Supplies a BackoffOsdState from AppModule.provideBackoffEvent. get keeps nothing between calls
 * and asks the module each time, so whether callers share one state object depends on the module.
 */
package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import app.navbar.BackoffOsdState;

public final class BackoffEventFactory implements InjectionProvider<BackoffOsdState> {
  private final AppModule module;

  private BackoffEventFactory(AppModule module) {
    this.module = module;
  }


  @Override
  public BackoffOsdState get() {
    return provideBackoffEvent(module);
  }

  public static BackoffEventFactory create(AppModule module) {
    return new BackoffEventFactory(module);
  }


  /**
   * Provides backoff event.
   */
  public static BackoffOsdState provideBackoffEvent(AppModule instance) {
    return Preconditions2.checkProvidesResult(instance.provideBackoffEvent());
  }
}
