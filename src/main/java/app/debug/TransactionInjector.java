/*
 * Static helpers that write a TvApiService and a Translator into a DebugInfoDialog's fields; each
 * sets a separate field, so they can be called in either order.
 */
package app.debug;

import app.di.runtime.InjectionProvider;
import app.devices.repository.TvApiService;
import app.di2.Translator;

public final class TransactionInjector {
  private InjectionProvider<TvApiService> transactionProvider;
  
  private InjectionProvider<Translator> translatorProvider;

  public static void injectTransaction(DebugInfoDialog receiver, TvApiService transaction) {
    receiver.transaction = transaction;
  }

  public static void injectTranslator(DebugInfoDialog receiver, Translator translator) {
    receiver.translator = translator;
  }
}
