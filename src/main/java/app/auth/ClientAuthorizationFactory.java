/*
 * Supplies ClientSecretAuthorization objects to the injection runtime. create stores three
 * providers, and each get() pulls a secret byte array, a key string and a charset from them, then
 * hands all three to the constructor through provideInstance. Nothing is cached, so every get()
 * queries all three providers again and builds a new object.
 */
package app.auth;

import app.di.runtime.InjectionProvider;

import java.nio.charset.Charset;

public final class ClientAuthorizationFactory implements InjectionProvider<ClientSecretAuthorization> {
  private final InjectionProvider<byte[]> clientSecretProvider;

  private final InjectionProvider<String> clientKeyProvider;

  private final InjectionProvider<Charset> utf8Provider;

  private ClientAuthorizationFactory(InjectionProvider<byte[]> clientSecretProvider,
      InjectionProvider<String> clientKeyProvider, InjectionProvider<Charset> utf8Provider) {
    this.clientSecretProvider = clientSecretProvider;
    this.clientKeyProvider = clientKeyProvider;
    this.utf8Provider = utf8Provider;
  }

  public static ClientAuthorizationFactory create(InjectionProvider<byte[]> clientSecretProvider,
      InjectionProvider<String> clientKeyProvider, InjectionProvider<Charset> utf8Provider) {
    return new ClientAuthorizationFactory(clientSecretProvider, clientKeyProvider, utf8Provider);
  }

  public static ClientSecretAuthorization provideInstance(byte[] clientSecret, String clientKey,
      Charset utf8) {
    return new ClientSecretAuthorization(clientSecret, clientKey, utf8);
  }

  @Override
  public ClientSecretAuthorization get() {
    // Providers are read in the constructor's parameter order. provideInstance can be called
    // directly when the three values are already at hand.
    return provideInstance(clientSecretProvider.get(), clientKeyProvider.get(), utf8Provider.get());
  }
}
