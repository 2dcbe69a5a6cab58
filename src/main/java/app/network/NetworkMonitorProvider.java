package app.network;

import android.app.Application;
import android.net.ConnectivityManager;

import P5.f_2;

import connection.ConnectionListener;

/**
 * Builds a NetworkConnectivityMonitor from the application, the system ConnectivityManager and a
 * ConnectionListener.
 */
public final class NetworkMonitorProvider implements f_2<NetworkConnectivityMonitor> {
  private final f_2<Application> applicationProvider;

  private final f_2<ConnectivityManager> connectivityManagerProvider;

  private final f_2<ConnectionListener> networkListenerProvider;

  private NetworkMonitorProvider(f_2<Application> applicationProvider,
      f_2<ConnectivityManager> connectivityManagerProvider,
      f_2<ConnectionListener> networkListenerProvider) {
    this.applicationProvider = applicationProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.networkListenerProvider = networkListenerProvider;
  }

  @Override
  public NetworkConnectivityMonitor get() {
    // Every call constructs a new monitor. Sharing one instance needs scoping or caching outside
    // this class.
    return provideNetworkMonitor(applicationProvider.get(), connectivityManagerProvider.get(), networkListenerProvider.get());
  }

  public static NetworkMonitorProvider create(
      f_2<Application> applicationProvider,
      f_2<ConnectivityManager> connectivityManagerProvider,
      f_2<ConnectionListener> networkListenerProvider) {
    return new NetworkMonitorProvider(applicationProvider, connectivityManagerProvider, networkListenerProvider);
  }

  /**
   * Static so a monitor can be built directly from resolved objects, without going through
   * providers.
   */
  public static NetworkConnectivityMonitor provideNetworkMonitor(Application application,
      ConnectivityManager connectivityManager, ConnectionListener networkListener) {
    return new NetworkConnectivityMonitor(application, connectivityManager, networkListener);
  }
}
