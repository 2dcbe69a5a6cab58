package devices;

import app.config.AppPreferences;
import app.devices.repository.DeviceRepository;
import P5.f_2;

public final class DevicesListFactory implements f_2<DevicesViewModel> {
    private final f_2<DeviceRepository> devicesListTransactionProvider;
    private final f_2<AppPreferences> sharedPrefsProvider;

    /**
     * Private, so create is the only way to obtain one.
     */
    private DevicesListFactory(f_2<DeviceRepository> devicesListTransactionProvider, f_2<AppPreferences> sharedPrefsProvider) {
        this.devicesListTransactionProvider = devicesListTransactionProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    /**
     * Both providers are asked again on every call, so each call yields a new DevicesViewModel.
     */
    @Override
    public DevicesViewModel get() {
        return newInstance(devicesListTransactionProvider.get(), sharedPrefsProvider.get());
    }

    public static DevicesListFactory create(f_2<DeviceRepository> devicesListTransactionProvider, f_2<AppPreferences> sharedPrefsProvider) {
        return new DevicesListFactory(devicesListTransactionProvider, sharedPrefsProvider);
    }

    /**
     * Builds the view model straight from dependencies already at hand, without going through the
     * providers.
     */
    public static DevicesViewModel newInstance(DeviceRepository deviceRepository, AppPreferences appPreferences) {
        return new DevicesViewModel(deviceRepository, appPreferences);
    }
}
