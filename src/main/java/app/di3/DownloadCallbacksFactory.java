/*
 * Builds DownloadCallbacks on request by taking a Translator, a NetworkConnectivityMonitor, a
 * DeepLinkBuilder and AppPreferences from four injected providers and handing them to the
 * AppModule. The constructor is private, so instances come only from create, which just stores the
 * module and providers. Each get() asks every provider again and calls the module again, so
 * nothing is cached here and any sharing is up to the providers and the module. Callers that
 * already hold the four values can call the static provideDownloadCallbacks directly.
 */
package app.di3;

import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

import app.remote.DeepLinkBuilder;

import app.di2.Translator;

import app.network.NetworkConnectivityMonitor;

import app.config.AppPreferences;

import app.userdata.DownloadCallbacks;

public final class DownloadCallbacksFactory implements InjectionProvider {
  
  private final AppModule module;

  private final InjectionProvider<Translator> translatorProvider;

  private final InjectionProvider<NetworkConnectivityMonitor> networkReceiverProvider;

  private final InjectionProvider<DeepLinkBuilder> notificationDeepLinkHelperProvider;

  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  private DownloadCallbacksFactory(AppModule module,
      InjectionProvider<Translator> translatorProvider,
      InjectionProvider<NetworkConnectivityMonitor> networkReceiverProvider,
      InjectionProvider<DeepLinkBuilder> notificationDeepLinkHelperProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    this.module = module;
    this.translatorProvider = translatorProvider;
    this.networkReceiverProvider = networkReceiverProvider;
    this.notificationDeepLinkHelperProvider = notificationDeepLinkHelperProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static DownloadCallbacksFactory create(AppModule module,
        InjectionProvider<Translator> translatorProvider, InjectionProvider<NetworkConnectivityMonitor> networkReceiverProvider, InjectionProvider<DeepLinkBuilder> notificationDeepLinkHelperProvider, InjectionProvider<AppPreferences> sharedPrefsProvider) {
    return new DownloadCallbacksFactory(module, translatorProvider, networkReceiverProvider, notificationDeepLinkHelperProvider, sharedPrefsProvider);
  }

  /**
   * The value comes from module.createDownloadCallbacks, with arguments
   * in the same order as this method's parameters.
   */
  public static DownloadCallbacks provideDownloadCallbacks(AppModule module, Translator translator, NetworkConnectivityMonitor networkMonitor,
      DeepLinkBuilder deepLinkBuilder, AppPreferences appPreferences) {
    // The module's result goes through Preconditions2.checkProvidesResult before it is returned,
    // so whatever that check enforces applies both here and to get().
    return Preconditions2.checkProvidesResult(module.createDownloadCallbacks(translator, networkMonitor, deepLinkBuilder, appPreferences));
  }

  @Override
  public DownloadCallbacks get() {
    // Java evaluates these arguments left to right, so the translator provider is asked first and
    // the preferences provider last. The field networkReceiverProvider fills the networkMonitor
    // parameter, and notificationDeepLinkHelperProvider fills deepLinkBuilder.
    return provideDownloadCallbacks(module, translatorProvider.get(), networkReceiverProvider.get(), notificationDeepLinkHelperProvider.get(), sharedPrefsProvider.get());
  }
}
