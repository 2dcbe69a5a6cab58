/*
 * Injection provider for a PaymentManager, built by ControllerFactory.createController. Its inputs
 * are a coroutine scope, a ReceiptVerifier, a LoginFlow, a shared flow of
 * PaymentManager.PurchaseState events and a PackagesRepository. get resolves the five providers in
 * that order and hands them to the static provideSessionStore, whose result goes through
 * Preconditions2.checkProvidesResult. This class keeps no instance, so each get asks the module
 * again.
 */
package app.di;

import app.cache.ReceiptVerifier;
import kotlinx.coroutines.CoroutineScope;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.packages.PackagesRepository;
import app.session.LoginFlow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import payment.PaymentManager;

public final class SessionStoreFactory implements InjectionProvider<PaymentManager> {
  private final ControllerFactory module;

  private final InjectionProvider<CoroutineScope> scopeProvider;

  /**
   * Provides a ReceiptVerifier; the receiptManager naming is kept as it stands through the
   * constructor and create.
   */
  private final InjectionProvider<ReceiptVerifier> receiptManagerProvider;

  private final InjectionProvider<LoginFlow> sessionInvalidatorProvider;

  /**
   * Supplies the MutableSharedFlow of purchase states; whether each get returns one shared flow or
   * a new one is up to this provider.
   */
  private final InjectionProvider<MutableSharedFlow<PaymentManager.PurchaseState>> eventProvider;

  private final InjectionProvider<PackagesRepository> packagesManagerProvider;

  private SessionStoreFactory(ControllerFactory module,
      InjectionProvider<CoroutineScope> scopeProvider,
      InjectionProvider<ReceiptVerifier> receiptManagerProvider,
      InjectionProvider<LoginFlow> sessionInvalidatorProvider,
      InjectionProvider<MutableSharedFlow<PaymentManager.PurchaseState>> eventProvider,
      InjectionProvider<PackagesRepository> packagesManagerProvider) {
    this.module = module;
    this.scopeProvider = scopeProvider;
    this.receiptManagerProvider = receiptManagerProvider;
    this.sessionInvalidatorProvider = sessionInvalidatorProvider;
    this.eventProvider = eventProvider;
    this.packagesManagerProvider = packagesManagerProvider;
  }

  @Override
  public PaymentManager get() {
    return provideSessionStore(module, scopeProvider.get(), receiptManagerProvider.get(), sessionInvalidatorProvider.get(), eventProvider.get(), packagesManagerProvider.get());
  }

  public static SessionStoreFactory create(ControllerFactory module,
      InjectionProvider<CoroutineScope> scopeProvider,
      InjectionProvider<ReceiptVerifier> receiptManagerProvider,
      InjectionProvider<LoginFlow> sessionInvalidatorProvider,
      InjectionProvider<MutableSharedFlow<PaymentManager.PurchaseState>> eventProvider,
      InjectionProvider<PackagesRepository> packagesManagerProvider) {
    return new SessionStoreFactory(module, scopeProvider, receiptManagerProvider, sessionInvalidatorProvider, eventProvider, packagesManagerProvider);
  }

  /**
   * Arguments reach createController in declaration order, so the provider wiring in get must keep
   * that order.
   */
  public static PaymentManager provideSessionStore(ControllerFactory instance,
      CoroutineScope scope, ReceiptVerifier receiptManager, LoginFlow sessionInvalidator,
      MutableSharedFlow<PaymentManager.PurchaseState> event, PackagesRepository packagesManager) {
    return Preconditions2.checkProvidesResult(instance.createController(scope, receiptManager, sessionInvalidator, event, packagesManager));
  }
}
