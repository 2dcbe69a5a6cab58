/*
 * Builds DeviceInfoProvider objects from six providers, one of them a plain String. The private
 * constructor only stores the providers, and get() resolves them and passes the values through
 * newInstance to the DeviceInfoProvider constructor. Because the class implements
 * InjectionProvider<DeviceInfoProvider>, an instance can be handed to the app.login3 factories as
 * their device-info provider. Each of their get() calls can then trigger one get() here.
 */
package app.login4;

import app.config.AppPreferences;

import app.config.DPConfigModel;

import app.api.DeviceInfo2;

import app.navbar.PlatformResolver;

import app.config2.FeatureConfig;

import app.di.runtime.InjectionProvider;

public final class DeviceInfoFactory implements InjectionProvider<DeviceInfoProvider> {
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    private final InjectionProvider<DPConfigModel> dpConfigModelProvider;

    private final InjectionProvider<DeviceInfo2> requestsHelperProvider;

    private final InjectionProvider<PlatformResolver> platformProvider;

    private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

    /**
     * The String is resolved like any other dependency and is asked for again on each get(). A
     * provider that returns different values therefore gives each DeviceInfoProvider its own name.
     */
    private final InjectionProvider<String> devicePrettyNameProvider;

    private DeviceInfoFactory(InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<DPConfigModel> dpConfigModelProvider, InjectionProvider<DeviceInfo2> requestsHelperProvider, InjectionProvider<PlatformResolver> platformProvider, InjectionProvider<FeatureConfig> flavorConstantsProvider, InjectionProvider<String> devicePrettyNameProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.dpConfigModelProvider = dpConfigModelProvider;
        this.requestsHelperProvider = requestsHelperProvider;
        this.platformProvider = platformProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.devicePrettyNameProvider = devicePrettyNameProvider;
    }

    @Override
    public DeviceInfoProvider get() {
        // The argument order follows the newInstance signature. A provider that throws stops the
        // later ones from being asked, so no DeviceInfoProvider is built.
        return newInstance(sharedPrefsProvider.get(), dpConfigModelProvider.get(), requestsHelperProvider.get(), platformProvider.get(), flavorConstantsProvider.get(), devicePrettyNameProvider.get());
    }

    public static DeviceInfoFactory create(InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<DPConfigModel> dpConfigModelProvider, InjectionProvider<DeviceInfo2> requestsHelperProvider, InjectionProvider<PlatformResolver> platformProvider, InjectionProvider<FeatureConfig> flavorConstantsProvider, InjectionProvider<String> devicePrettyNameProvider) {
        return new DeviceInfoFactory(sharedPrefsProvider, dpConfigModelProvider, requestsHelperProvider, platformProvider, flavorConstantsProvider, devicePrettyNameProvider);
    }

    public static DeviceInfoProvider newInstance(AppPreferences sharedPrefs, DPConfigModel dpConfigModel, DeviceInfo2 requestsHelper, PlatformResolver platform, FeatureConfig flavorConstants, String devicePrettyName) {
        return new DeviceInfoProvider(sharedPrefs, dpConfigModel, requestsHelper, platform, flavorConstants, devicePrettyName);
    }
}
