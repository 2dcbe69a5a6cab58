/*
 * Writes a FeatureConfig and a LoginViewModelFactory into an AuthFormFragment's flavorConstants
 * and viewModelFactory fields. The two static setters are independent and may be called in either
 * order.
 */
package app.login2;

import app.di.runtime.InjectionProvider;

public final class ViewModelInjector {
    private InjectionProvider<app.config2.FeatureConfig> flavorConstantsProvider;
    private InjectionProvider<app.login2.LoginViewModelFactory> viewModelFactoryProvider;

    public static void injectFlavorConstants(AuthFormFragment instance, app.config2.FeatureConfig featureConfig) {
        instance.flavorConstants = featureConfig;
    }

    public static void injectViewModelFactory(AuthFormFragment instance, app.login2.LoginViewModelFactory loginViewModelFactory) {
        instance.viewModelFactory = loginViewModelFactory;
    }
}
