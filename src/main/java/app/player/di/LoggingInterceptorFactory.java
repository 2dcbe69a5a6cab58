/*
 * Resolves a ServiceLocator on each get() and passes it to PlayerModule2.getPlayerSession. The
 * resulting Interceptor is returned through Preconditions2.checkProvidesResult by the static
 * provideLoggingInterceptor.
 */
package app.player.di;

import app.di2.ServiceLocator;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;
import okhttp3.Interceptor;

/**
 * Supplies the Interceptor type that the network factories take as loggingInterceptor. It comes from
 * PlayerModule2.getPlayerSession, given the ServiceLocator.
 */
public final class LoggingInterceptorFactory implements InjectionProvider<Interceptor> {
    private final PlayerModule2 module;
    /**
     * Supplies the ServiceLocator that getPlayerSession takes as its only input. It is read on
     * every get(), not at construction.
     */
    private final InjectionProvider<ServiceLocator> dpProvider;

    private LoggingInterceptorFactory(PlayerModule2 module, InjectionProvider<ServiceLocator> dpProvider) {
        this.module = module;
        this.dpProvider = dpProvider;
    }

    public static LoggingInterceptorFactory createLoggingInterceptor(PlayerModule2 module, InjectionProvider<ServiceLocator> dpProvider) {
        return new LoggingInterceptorFactory(module, dpProvider);
    }

    public static Interceptor provideLoggingInterceptor(PlayerModule2 module, ServiceLocator dp) {
        return Preconditions2.checkProvidesResult(module.getPlayerSession(dp));
    }

    @Override
    public Interceptor get() {
        // The static path takes a ServiceLocator already in hand, while this path fetches one
        // first.
        return provideLoggingInterceptor(module, dpProvider.get());
    }
}
