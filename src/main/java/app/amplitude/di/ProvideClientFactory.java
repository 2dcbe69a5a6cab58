package app.amplitude.di;

import httpclient.NetworkClient;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * Supplies the NetworkClient from AmplitudeModule.provideHttpClient. It needs only the module, and
 * every get() calls it again.
 */
public final class ProvideClientFactory implements InjectionProvider<NetworkClient> {
    private final AmplitudeModule module;

    private ProvideClientFactory(AmplitudeModule module) {
        this.module = module;
    }

    public static ProvideClientFactory create(AmplitudeModule module) {
        return new ProvideClientFactory(module);
    }

    public static NetworkClient provideClient(AmplitudeModule module) {
        return Preconditions2.checkProvidesResult(module.provideHttpClient());
    }

    @Override
    public NetworkClient get() {
        return provideClient(module);
    }
}
