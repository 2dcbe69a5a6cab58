/*
 * Supplies the MutableBooleanFlowDelegate from AppModule.provideRetryFlow. create only stores the
 * module; each get calls provideRetryPolicy, which invokes the module method and checks the result
 * with Preconditions2.checkProvidesResult.
 */
package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import app.navbar.MutableBooleanFlowDelegate;

public final class RetryPolicyFactory implements InjectionProvider<MutableBooleanFlowDelegate> {
  private final AppModule module;

  private RetryPolicyFactory(AppModule module) {
    this.module = module;
  }


  @Override
  public MutableBooleanFlowDelegate get() {
    return provideRetryPolicy(module);
  }

  public static RetryPolicyFactory create(AppModule module) {
    return new RetryPolicyFactory(module);
  }


  /**
   * Provides retry policy.
   */
  public static MutableBooleanFlowDelegate provideRetryPolicy(AppModule instance) {
    return Preconditions2.checkProvidesResult(instance.provideRetryFlow());
  }
}
