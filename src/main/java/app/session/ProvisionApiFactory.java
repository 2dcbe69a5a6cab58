/*
 * Supplies ProvisionAuthenticator instances built from the OkHttp client, the consent manager,
 * device info and Gson. create stores four providers without calling them. Each get() resolves all
 * four in order, and newInstance constructs a new authenticator, so nothing is shared across calls
 * unless a provider returns the same object.
 */
package app.session;

import app.consent.ConsentManager;
import app.di.runtime.InjectionProvider;
import app.login4.DeviceInfoProvider;

import okhttp3.OkHttpClient;

import com.google.gson.Gson;

public final class ProvisionApiFactory implements InjectionProvider {
  private final InjectionProvider<OkHttpClient> okHttpClientProvider;

  /**
   * Named provisionRepositoryProvider but typed to ConsentManager, which the authenticator
   * constructor receives as its second argument.
   */
  private final InjectionProvider<ConsentManager> provisionRepositoryProvider;

  private final InjectionProvider<DeviceInfoProvider> deviceInfoProvider;

  private final InjectionProvider<Gson> gsonProvider;

  private ProvisionApiFactory(InjectionProvider<OkHttpClient> okHttpClientProvider,
      InjectionProvider<ConsentManager> provisionRepositoryProvider,
      InjectionProvider<DeviceInfoProvider> deviceInfoProvider,
      InjectionProvider<Gson> gsonProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.gsonProvider = gsonProvider;
  }

  public static ProvisionApiFactory create(InjectionProvider<OkHttpClient> okHttpClientProvider,
      InjectionProvider<ConsentManager> provisionRepositoryProvider,
      InjectionProvider<DeviceInfoProvider> deviceInfoProvider,
      InjectionProvider<Gson> gsonProvider) {
    return new ProvisionApiFactory(okHttpClientProvider, provisionRepositoryProvider, deviceInfoProvider, gsonProvider);
  }

  /**
   * Forwards its arguments in the order the ProvisionAuthenticator constructor declares them and
   * returns a new object on each call.
   */
  public static ProvisionAuthenticator newInstance(OkHttpClient okHttpClient,
      ConsentManager provisionRepository, DeviceInfoProvider deviceInfo, Gson gson) {
    return new ProvisionAuthenticator(okHttpClient, provisionRepository, deviceInfo, gson);
  }

  @Override
  public ProvisionAuthenticator get() {
    return newInstance(okHttpClientProvider.get(), provisionRepositoryProvider.get(), deviceInfoProvider.get(), gsonProvider.get());
  }
}
