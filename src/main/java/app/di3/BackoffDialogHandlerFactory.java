/*
 * Supplies a BackoffDialogHandler to the injection graph. The public constructor stores the module
 * and seven providers. get resolves every provider and passes the values to the static
 * provideBackoffDialogHandler. That method calls the module's createBackoffDialogHandler and
 * returns the result through Preconditions2.checkProvidesResult.
 */
package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import app.backoff.BackoffDialogHandler;
import app.di2.Translator;
import app.navbar.BackoffOsdState;
import app.network.NetworkConnectivityMonitor;
import app.userdata.BooleanFlowDelegate;

import android.app.Application;
import android.net.ConnectivityManager;
import kotlinx.coroutines.CoroutineScope;

/**
 * There is no static create here, so instances are built directly with new.
 */
public final class BackoffDialogHandlerFactory implements InjectionProvider<BackoffDialogHandler> {
  private AppModule module;

  private InjectionProvider<Application> applicationProvider;

  private InjectionProvider<ConnectivityManager> connectivityManagerProvider;

  /**
   * Despite its name, it supplies the NetworkConnectivityMonitor.
   */
  private InjectionProvider<NetworkConnectivityMonitor> networkReceiverProvider;

  /**
   * Supplies the BackoffOsdState, which reaches the module as the event argument.
   */
  private InjectionProvider<BackoffOsdState> backoffEventProvider;

  /**
   * Supplies the CoroutineScope handed on to the handler.
   */
  private InjectionProvider<CoroutineScope> scopeProvider;

  private InjectionProvider<Translator> translatorProvider;

  /**
   * Supplies a BooleanFlowDelegate, which is passed last to the module as fullStorageEvent.
   */
  private InjectionProvider<BooleanFlowDelegate> fullStorageEventProvider;

  /**
   * Parameter order matches the fields and get. The seven provider parameters carry seven distinct
   * type arguments (Application, ConnectivityManager, NetworkConnectivityMonitor, BackoffOsdState,
   * CoroutineScope, Translator, BooleanFlowDelegate), so swapping two fails to compile.
   */
  public BackoffDialogHandlerFactory(AppModule module,
      InjectionProvider<Application> applicationProvider,
      InjectionProvider<ConnectivityManager> connectivityManagerProvider,
      InjectionProvider<NetworkConnectivityMonitor> networkReceiverProvider,
      InjectionProvider<BackoffOsdState> backoffEventProvider,
      InjectionProvider<CoroutineScope> scopeProvider,
      InjectionProvider<Translator> translatorProvider,
      InjectionProvider<BooleanFlowDelegate> fullStorageEventProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.networkReceiverProvider = networkReceiverProvider;
    this.backoffEventProvider = backoffEventProvider;
    this.scopeProvider = scopeProvider;
    this.translatorProvider = translatorProvider;
    this.fullStorageEventProvider = fullStorageEventProvider;
  }

  @Override
  public BackoffDialogHandler get() {
    // Java evaluates arguments left to right, so the seven providers are called in the listed
    // order, application first and fullStorageEvent last, before the module method runs. Every get
    // repeats all of them.
    return provideBackoffDialogHandler(module, applicationProvider.get(), connectivityManagerProvider.get(), networkReceiverProvider.get(), backoffEventProvider.get(), scopeProvider.get(), translatorProvider.get(), fullStorageEventProvider.get());
  }

  /**
   * Provides the backoff dialog handler.
   */
  public static BackoffDialogHandler provideBackoffDialogHandler(AppModule instance, Application application,
      ConnectivityManager connectivityManager, NetworkConnectivityMonitor networkReceiver,
      BackoffOsdState event, CoroutineScope coroutineScope, Translator translator,
      BooleanFlowDelegate fullStorageEvent) {
    // The result comes from AppModule.createBackoffDialogHandler, which receives the seven values in
    // the same order as these parameters.
    return Preconditions2.checkProvidesResult(instance.createBackoffDialogHandler(application, connectivityManager, networkReceiver, event, coroutineScope, translator, fullStorageEvent));
  }
}
