/*
 * Supplies the ErrorResponseLogger that module.provideErrorResponseLogger makes from a Gson
 * instance; get() resolves Gson, then calls the static provideErrorResponseLogger, which routes
 * the result through Preconditions2.checkProvidesResult. The logger is the type the
 * session-initializer factory here takes as its last input.
 */
package app.amplitude.di;

import app.amplitude.logging.ErrorResponseLogger;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import com.google.gson.Gson;

public final class ProvideErrorResponseLoggerFactory implements InjectionProvider<ErrorResponseLogger> {
    private final AmplitudeModule module;

    private final InjectionProvider<Gson> gsonProvider;

    private ProvideErrorResponseLoggerFactory(AmplitudeModule module,
            InjectionProvider<Gson> gsonProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
    }

    public static ProvideErrorResponseLoggerFactory create(AmplitudeModule module,
            InjectionProvider<Gson> gsonProvider) {
        return new ProvideErrorResponseLoggerFactory(module, gsonProvider);
    }

    public static ErrorResponseLogger provideErrorResponseLogger(AmplitudeModule module, Gson gson) {
        return Preconditions2.checkProvidesResult(module.provideErrorResponseLogger(gson));
    }

    @Override
    public ErrorResponseLogger get() {
        // Gson is resolved anew on each call and never kept here.
        return provideErrorResponseLogger(module, gsonProvider.get());
    }
}
