/*
 * Supplies a String by asking the module's buildUserAgent to combine the Application and an
 * AppName. The static provideAppName does the work so it can be called with ready values, and its
 * result passes through Preconditions2.checkProvidesResult; get() first pulls both inputs from
 * their providers.
 */
package app.download2;

import android.app.Application;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.norvator.tv.norvator.model.common.AppName;

public final class AppNameProvider implements InjectionProvider<String> {
    private final DownloadToGoModule module;

    private final InjectionProvider<Application> applicationProvider;

    private final InjectionProvider<AppName> appNameProvider;

    private AppNameProvider(DownloadToGoModule module, InjectionProvider<Application> applicationProvider,
            InjectionProvider<AppName> appNameProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.appNameProvider = appNameProvider;
    }

    public static AppNameProvider create(DownloadToGoModule module,
            InjectionProvider<Application> applicationProvider,
            InjectionProvider<AppName> appNameProvider) {
        return new AppNameProvider(module, applicationProvider, appNameProvider);
    }

    public static String provideAppName(DownloadToGoModule instance, Application application,
            AppName appName) {
        return Preconditions2.checkProvidesResult(instance.buildUserAgent(application, appName));
    }

    @Override
    public String get() {
        // Both providers are asked again on every get(), and no result is cached in this class.
        return provideAppName(module, applicationProvider.get(), appNameProvider.get());
    }
}
