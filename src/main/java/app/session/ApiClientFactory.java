/*
 * Supplies DemoAuthService instances: create stores providers for the OkHttp client, Gson and
 * device info, and each get() resolves all three and passes them to newInstance, which constructs
 * a new service every time.
 */
package app.session;

import app.di.runtime.InjectionProvider;
import app.login4.DeviceInfoProvider;

import okhttp3.OkHttpClient;

import com.google.gson.Gson;

public final class ApiClientFactory implements InjectionProvider {
  private final InjectionProvider<OkHttpClient> okHttpClientProvider;

  private final InjectionProvider<Gson> gsonProvider;

  private final InjectionProvider<DeviceInfoProvider> deviceInfoProvider;

  private ApiClientFactory(InjectionProvider<OkHttpClient> okHttpClientProvider,
      InjectionProvider<Gson> gsonProvider,
      InjectionProvider<DeviceInfoProvider> deviceInfoProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
    this.deviceInfoProvider = deviceInfoProvider;
  }

  public static ApiClientFactory create(InjectionProvider<OkHttpClient> okHttpClientProvider,
      InjectionProvider<Gson> gsonProvider,
      InjectionProvider<DeviceInfoProvider> deviceInfoProvider) {
    return new ApiClientFactory(okHttpClientProvider, gsonProvider, deviceInfoProvider);
  }

  /**
   * Builds a DemoAuthService from values the caller already holds, without touching any provider;
   * argument order follows the constructor.
   */
  public static DemoAuthService newInstance(OkHttpClient okHttpClient, Gson gson,
      DeviceInfoProvider deviceInfo) {
    return new DemoAuthService(okHttpClient, gson, deviceInfo);
  }

  @Override
  public DemoAuthService get() {
    // Providers are resolved in argument order on every call; this class keeps no service instance
    // between calls.
    return newInstance(okHttpClientProvider.get(), gsonProvider.get(), deviceInfoProvider.get());
  }
}
