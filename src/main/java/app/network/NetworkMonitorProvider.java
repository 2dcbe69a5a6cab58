/*
 * Builds a NetworkConnectivityMonitor from the Application, the platform ConnectivityManager and a
 * ConnectionListener. create keeps the three providers unresolved. Each get resolves them in that
 * order and passes the values to provideNetworkMonitor, which only calls the monitor constructor.
 * Nothing is cached, so two get calls yield two separate monitors, each given whatever listener
 * the provider returns at that moment.
 */
package app.network;

import android.app.Application;
import android.net.ConnectivityManager;

import app.di.runtime.InjectionProvider;

import connection.ConnectionListener;

public final class NetworkMonitorProvider implements InjectionProvider<NetworkConnectivityMonitor> {
  private final InjectionProvider<Application> applicationProvider;

  private final InjectionProvider<ConnectivityManager> connectivityManagerProvider;

  private final InjectionProvider<ConnectionListener> networkListenerProvider;

  private NetworkMonitorProvider(InjectionProvider<Application> applicationProvider,
      InjectionProvider<ConnectivityManager> connectivityManagerProvider,
      InjectionProvider<ConnectionListener> networkListenerProvider) {
    this.applicationProvider = applicationProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.networkListenerProvider = networkListenerProvider;
  }

  /**
   * If the connectivity manager provider throws, the application provider has already been called,
   * and the listener provider is not reached.
   */
  @Override
  public NetworkConnectivityMonitor get() {
    return provideNetworkMonitor(applicationProvider.get(), connectivityManagerProvider.get(), networkListenerProvider.get());
  }

  public static NetworkMonitorProvider create(
      InjectionProvider<Application> applicationProvider,
      InjectionProvider<ConnectivityManager> connectivityManagerProvider,
      InjectionProvider<ConnectionListener> networkListenerProvider) {
    return new NetworkMonitorProvider(applicationProvider, connectivityManagerProvider, networkListenerProvider);
  }

  /**
   * Direct construction path for callers that already hold all three values; it adds no checks.
   */
  public static NetworkConnectivityMonitor provideNetworkMonitor(Application application,
      ConnectivityManager connectivityManager, ConnectionListener networkListener) {
    return new NetworkConnectivityMonitor(application, connectivityManager, networkListener);
  }
}
