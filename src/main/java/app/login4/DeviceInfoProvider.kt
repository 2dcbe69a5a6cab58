package app.login4

import android.os.Build
import app.api.DeviceInfo2
import app.config.AppPreferences
import app.config.DPConfigModel
import app.config2.FeatureConfig
import app.language2.getSystemLocale
import app.navbar.PlatformResolver
import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo

class DeviceInfoProvider(
        private val sharedPrefs: AppPreferences,
        private val dpConfigModel: DPConfigModel,
        private val requestsHelper: DeviceInfo2,
        private val platformProvider: PlatformResolver,
        private val flavorConstants: FeatureConfig,
        private val devicePrettyName: String?
) {

    private val brand: String = flavorConstants.appsFlyerKey

    fun buildDeviceInfo() = DeviceInfo(
            deviceType = requestsHelper.deviceType,
            deviceMac = requestsHelper.deviceId,
            model = "${Build.MANUFACTURER} ${Build.MODEL}",
            manufacturer = Build.MANUFACTURER,
            version = "${dpConfigModel.versionName} (${dpConfigModel.versionCode})",
            systemVersion = "Android ${Build.VERSION.RELEASE ?: Build.VERSION.CODENAME} (${Build.VERSION.SDK_INT})",
            llid = sharedPrefs.languageCode.takeIf { !it.isNullOrBlank() } ?: getSystemLocale().toString(),
            prettyName = devicePrettyName ?: "${Build.MANUFACTURER} ${Build.MODEL}",
            mediaStore = platformProvider.resolvePlatform(),
            rasDeviceType = brand,
            userToken = sharedPrefs.userToken,
            deviceToken = sharedPrefs.deviceToken
    )

    /**
     * This returns true or null and never false, so a stored false looks the same as an unset
     * value.
     */
    fun getRememberMe(): Boolean? = sharedPrefs.rememberMe.takeIf { it }


}
