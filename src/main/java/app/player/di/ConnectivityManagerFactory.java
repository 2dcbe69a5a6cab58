/*
 * Supplies an Android ConnectivityManager by resolving the Application and passing it to
 * PlayerModule.connectivityManager, with the result routed through
 * Preconditions2.checkProvidesResult. The Application is fetched on every get(), before the module
 * call.
 */
package app.player.di;

import android.app.Application;
import android.net.ConnectivityManager;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class ConnectivityManagerFactory implements InjectionProvider {
    private final PlayerModule module;
    /**
     * Resolved lazily in get(); create() only stores the provider, so no Application is needed at
     * the time the factory is built.
     */
    private final InjectionProvider<Application> applicationProvider;

    private ConnectivityManagerFactory(PlayerModule module, InjectionProvider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static ConnectivityManagerFactory create(PlayerModule module, InjectionProvider<Application> applicationProvider) {
        return new ConnectivityManagerFactory(module, applicationProvider);
    }

    public static ConnectivityManager provideConnectivityManager(PlayerModule module, Application application) {
        return Preconditions2.checkProvidesResult(module.connectivityManager(application));
    }

    @Override
    public ConnectivityManager get() {
        return provideConnectivityManager(module, applicationProvider.get());
    }
}
