package app.amplitude.di;

import okhttp3.OkHttpClient;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * Supplies the OkHttpClient from AmplitudeModule.provideHttpClient. It needs only the module, and
 * every get() calls it again.
 */
public final class ProvideClientFactory implements InjectionProvider<OkHttpClient> {
    private final AmplitudeModule module;

    private ProvideClientFactory(AmplitudeModule module) {
        this.module = module;
    }

    public static ProvideClientFactory create(AmplitudeModule module) {
        return new ProvideClientFactory(module);
    }

    public static OkHttpClient provideClient(AmplitudeModule module) {
        return Preconditions2.checkProvidesResult(module.provideHttpClient());
    }

    @Override
    public OkHttpClient get() {
        return provideClient(module);
    }
}
