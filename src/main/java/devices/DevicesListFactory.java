/*
 * Supplies DevicesViewModel objects through dependency injection. create stores a device
 * repository provider and a preferences provider, get resolves both and passes them to
 * newInstance, and newInstance calls the view-model constructor.
 */
package devices;

import app.config.AppPreferences;
import app.devices.repository.DeviceRepository;
import app.di.runtime.InjectionProvider;

public final class DevicesListFactory implements InjectionProvider<DevicesViewModel> {
    private final InjectionProvider<DeviceRepository> devicesListTransactionProvider;
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    /**
     * Private, so instances come only from create.
     */
    private DevicesListFactory(InjectionProvider<DeviceRepository> devicesListTransactionProvider, InjectionProvider<AppPreferences> sharedPrefsProvider) {
        this.devicesListTransactionProvider = devicesListTransactionProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    @Override
    public DevicesViewModel get() {
        // Both providers are queried on every call, so each get returns a new DevicesViewModel
        // rather than a cached one.
        return newInstance(devicesListTransactionProvider.get(), sharedPrefsProvider.get());
    }

    public static DevicesListFactory create(InjectionProvider<DeviceRepository> devicesListTransactionProvider, InjectionProvider<AppPreferences> sharedPrefsProvider) {
        return new DevicesListFactory(devicesListTransactionProvider, sharedPrefsProvider);
    }

    public static DevicesViewModel newInstance(DeviceRepository deviceRepository, AppPreferences appPreferences) {
        return new DevicesViewModel(deviceRepository, appPreferences);
    }
}
