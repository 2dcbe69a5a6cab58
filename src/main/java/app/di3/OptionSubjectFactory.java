/*
 * Provides a MutableSharedFlow of PaymentManager.PurchaseState taken from
 * AppModule.provideDownloadEvents. Each get delegates to the static provideOptionSubject with the
 * stored module, and the value passes through Preconditions2.checkProvidesResult before it is
 * returned.
 */
package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import kotlinx.coroutines.flow.MutableSharedFlow;
import payment.PaymentManager;

public final class OptionSubjectFactory implements
    InjectionProvider<MutableSharedFlow<PaymentManager.PurchaseState>> {
  private final AppModule module;

  private OptionSubjectFactory(AppModule module) {
    this.module = module;
  }


  @Override
  public MutableSharedFlow<PaymentManager.PurchaseState> get() {
    return provideOptionSubject(module);
  }

  public static OptionSubjectFactory create(AppModule module) {
    return new OptionSubjectFactory(module);
  }


  /**
   * Options purchase subject.
   */
  public static MutableSharedFlow<PaymentManager.PurchaseState> provideOptionSubject(AppModule instance) {
    return Preconditions2.checkProvidesResult(instance.provideDownloadEvents());
  }
}
