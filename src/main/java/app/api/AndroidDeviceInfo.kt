/*
 * Supplies device identity for API calls: a platform code and a phone or tablet type from the
 * tablet resource flag, and a device ID. The ID is looked up in order from the in-memory field,
 * then AppPreferences, then the Android ID, then a random value. A newly resolved ID is written to
 * both the field and preferences, so later reads and launches reuse it.
 */
package app.api

import android.content.Context
import android.provider.Settings
import app.config.AppPreferences
import app.config.LayoutResources
import app.config2.FeatureConfig
import java.util.Random

class AndroidDeviceInfo(
    private val sharedPrefs: AppPreferences,
    private val flavorConstants: FeatureConfig,
    private val context: Context,
    private val IDX_ID_PREFIX: String,
    private val DEVICE_ID_PREFIX: String
) : DeviceInfo2 {

    private var currentAndroidID: String? = null

    /**
     * mirror is checked first, so a mirrored tablet still gets "7".
     */
    override fun getPlatformCode(mirror: Boolean): String {
        return when {
            mirror -> "7"
            context.resources.getBoolean(LayoutResources.isTablet) -> "5"
            else -> "6"
        }
    }

    override val deviceId: String
        get() {
            val deviceId: String? = currentAndroidID
            if (deviceId != null) {
                return deviceId
            }
            // A stored ID is copied into the field so later reads skip preferences.
            val storedDeviceId: String? = sharedPrefs.getDeviceId()?.let { 
                currentAndroidID = it
                it 
            }
            return storedDeviceId ?: createAndStoreDeviceId()
        }

    override val deviceType: String
        get() {
            return if (context.resources.getBoolean(LayoutResources.isTablet)) {
                "AndroidTablet"
            } else {
                "AndroidPhone"
            }
        }

    /**
     * Builds the prefix plus two random longs in base 36 with the minus sign dropped. Each is
     * left-padded with zeros to 13 characters, the most a long can need in base 36. For example,
     * -35 gives "z" and then "000000000000z", so the part after the prefix is always 26
     * characters.
     */
    private fun generateDeviceId(): String {
        val random = Random()
        val mostSigBits = random.nextLong().toString(36)
        val formattedMostSigBits = mostSigBits.replace("-", "")
        val leastSigBits = random.nextLong().toString(36)
        val formattedLeastSigBits = leastSigBits.replace("-", "")
        
        val paddedMostSigBits = StringBuilder(formattedMostSigBits)
        while (paddedMostSigBits.length < 13) {
            paddedMostSigBits.insert(0, "0")
        }
        
        val paddedLeastSigBits = StringBuilder(formattedLeastSigBits)
        while (paddedLeastSigBits.length < 13) {
            paddedLeastSigBits.insert(0, "0")
        }
        
        return "${DEVICE_ID_PREFIX}$paddedMostSigBits$paddedLeastSigBits"
    }

    private fun resolveDeviceId(): String {
        return readAndroidId() ?: generateDeviceId()
    }

    private fun createAndStoreDeviceId(): String {
        val deviceId = resolveDeviceId()
        currentAndroidID = deviceId
        sharedPrefs.setDeviceId(deviceId)
        return deviceId
    }

    private fun readAndroidId(): String? {
        // A null or blank Android ID returns null, so resolveDeviceId falls back to
        // generateDeviceId. Otherwise the ID is DEVICE_ID_PREFIX, then the key from
        // flavorConstants, then the raw Android ID.
        val androidId = Settings.Secure.getString(context.contentResolver, "android_id")
        return if (!androidId.isNullOrBlank()) {
            "${DEVICE_ID_PREFIX}${flavorConstants.appsFlyerKey}$androidId"
        } else {
            null
        }
    }

    companion object {
        private const val ANDROID_PHONE_DEVICE_TYPE = "AndroidPhone"
        private const val ANDROID_TABLET_DEVICE_TYPE = "AndroidTablet"
    }
}
