/*
 * Adapts stored preferences, the build configuration, the flavor settings and fixed constants to
 * the UserDataProvider interface. Each property is a getter with no backing field. Nullable
 * preference values go through orEmpty(). Some values, such as communityName, brandNameFromLogin
 * and languageCode, are returned as they come.
 */
package app.account

import android.os.Build
import androidx.media3.common.MediaLibraryInfo
import app.config.AppPreferences
import app.config.DPConfigModel
import app.config2.FeatureConfig
import app.norvator.tv.norvator.model.account.UserDataProvider

/**
 * UserDataProvider read from the stored account values, the flavor and the app's build values at
 * each access, so it follows sign-in and sign-out. Values nothing on the device knows are empty.
 */
class UserDataProviderImpl(
    private val sharedPrefs: AppPreferences,
    private val flavorConstants: FeatureConfig,
    private val configModel: DPConfigModel
) : UserDataProvider {
    override val userGUID: String get() = sharedPrefs.userGUID.orEmpty()
    override val userName: String get() = sharedPrefs.userName.orEmpty()
    override val userLogin: String get() = sharedPrefs.userLogin.orEmpty()
    override val userAccountId: String get() = sharedPrefs.subscriberId.orEmpty()
    override val resellerId: String get() = sharedPrefs.resellerId.orEmpty()
    override val userProducts: String get() = sharedPrefs.userProducts.orEmpty()
    override val community: String get() = sharedPrefs.communityName
    /**
     * brandId and brand below read the same preference, so they always match.
     */
    override val brandId: String get() = sharedPrefs.brandNameFromLogin
    override val platform: String get() = PLATFORM
    override val playerName: String get() = PLAYER_NAME
    override val playerVersion: String get() = MediaLibraryInfo.VERSION
    /**
     * The configured prefix is put in front of the stored id. With no stored id the result is the
     * prefix alone, so prefix P and a null id give just P.
     */
    override val deviceId: String get() = configModel.deviceIdPrefix + sharedPrefs.getDeviceId().orEmpty()
    override val deviceManufacturer: String get() = Build.MANUFACTURER
    override val deviceModel: String get() = Build.MODEL
    override val countryCode: String get() = sharedPrefs.countryCode.orEmpty()
    /**
     * OS gives the same constant as platform, so both read "Android".
     */
    override val OS: String get() = PLATFORM
    override val OSVersion: String get() = configModel.androidVersionName
    override val ipAddress: String get() = ""
    override val applicationName: String get() = ""
    override val applicationVersion: String get() = configModel.versionName
    /**
     * The numeric version code becomes its decimal text, so 1203 gives "1203".
     */
    override val appVersionCode: String get() = configModel.versionCode.toString()
    /**
     * An environment saved for the session comes first. The flavor's tvapiEndpoint is used only
     * when that preference is null.
     */
    override val environment: String get() = sharedPrefs.sessionEnvironment ?: flavorConstants.tvapiEndpoint
    override val language: String get() = sharedPrefs.languageCode
    override val brand: String get() = sharedPrefs.brandNameFromLogin
    override val empClientIntegrationVersion: String get() = ""
    override val empClientIntegrationBuildDate: String get() = ""
    override val entitlementsUserType: String get() = sharedPrefs.entitlementsUserType.orEmpty()

    /**
     * The caller decides whether the device is a tablet. This only maps the flag to "tablet" or
     * otherwise "phone".
     */
    override fun getDeviceType(isTablet: Boolean): String = if (isTablet) "tablet" else "phone"

    /**
     * These constants are private, so callers reach them only through platform, OS and playerName.
     */
    private companion object {
        const val PLATFORM = "Android"
        const val PLAYER_NAME = "ExoPlayer"
    }
}
