/*
 * Assembles a DeviceInfo record from Android Build constants, stored preferences, version config
 * and the injected helpers. Each buildDeviceInfo call reads the preference values again, so later
 * changes to language, country or region appear in the next record built.
 */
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

    /**
     * The language falls back to the system locale string when the stored code is null or blank.
     * The pretty name falls back to manufacturer plus model. The OS string looks like "Android 13
     * (33)", with the codename used if the release is null.
     */
    fun buildDeviceInfo() = DeviceInfo(
            deviceType = requestsHelper.deviceType,
            deviceSerial = requestsHelper.deviceId,
            deviceModel = "${Build.MANUFACTURER} ${Build.MODEL}",
            deviceOem = Build.MANUFACTURER,
            appVersion = "${dpConfigModel.versionName} (${dpConfigModel.versionCode})",
            osVersion = "Android ${Build.VERSION.RELEASE ?: Build.VERSION.CODENAME} (${Build.VERSION.SDK_INT})",
            language = sharedPrefs.languageCode.takeIf { !it.isNullOrBlank() } ?: getSystemLocale().toString(),
            devicePrettyName = devicePrettyName ?: "${Build.MANUFACTURER} ${Build.MODEL}",
            environment = platformProvider.resolvePlatform(),
            brand = brand,
            country = sharedPrefs.countryCode,
            region = sharedPrefs.selectedRegion
    )

    /**
     * Yields true when isDeviceRooted is true and null otherwise, so it never returns false.
     */
    fun getRememberMe(): Boolean? = sharedPrefs.isDeviceRooted.takeIf { it }


}
