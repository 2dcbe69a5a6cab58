package app.player.di;

import app.di2.ServiceLocator;

/**
 * Supplies the a7.w_2 type that the network factories take as loggingInterceptor. It comes from
 * PlayerModule2.getPlayerSession, given the ServiceLocator.
 */
public final class LoggingInterceptorFactory implements P5.f_2<a7.w_2> {
    private final PlayerModule2 module;
    private final P5.f_2<ServiceLocator> dpProvider;

    private LoggingInterceptorFactory(PlayerModule2 module, P5.f_2<ServiceLocator> dpProvider) {
        this.module = module;
        this.dpProvider = dpProvider;
    }

    public static LoggingInterceptorFactory createLoggingInterceptor(PlayerModule2 module, P5.f_2<ServiceLocator> dpProvider) {
        return new LoggingInterceptorFactory(module, dpProvider);
    }

    public static a7.w_2 provideLoggingInterceptor(PlayerModule2 module, ServiceLocator dp) {
        return P5.e.e(module.getPlayerSession(dp));
    }

    @Override
    public a7.w_2 get() {
        return provideLoggingInterceptor(module, dpProvider.get());
    }
}
