/*
 * Reports the device's Widevine DRM capabilities and fixed playback-stack strings. When the object
 * is initialised, the first delegate opens a Widevine MediaDrm once, copies four properties into
 * shared fields and releases it. Each delegate then wraps its field's current value. Any failure
 * leaves the affected values null.
 */
package app.playback

import android.media.MediaDrm
import android.os.Build
import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.model.player.MediaDRMSystemWithInfo
import kotlin.Lazy

@UnstableApi
object DrmInfoHelper {

    private const val TAG = "PlayerInfoHelper"
    /**
     * Declared before the delegates so these null initialisers run before the read; placed after,
     * they would wipe the stored values.
     */
    private var hdcpLevelValue: String? = null
    private var maxHdcpLevelValue: String? = null
    private var securityLevelValue: String? = null
    private var systemIdValue: String? = null

    private var isInitialised: Boolean = false

    private fun MediaDrm.readDrmProperty(propertyName: String): String? {
        // A failed read only nulls this property; the others are still tried.
        val result: String? = try {
            getPropertyString(propertyName)
        } catch (e: Exception) {
            Log.e(TAG, "Unable to retrieve device DRM info ($propertyName)")
            null
        }

        return result
    }

    private fun storeDrmProperties(drm: MediaDrm) {
        DrmInfoHelper.securityLevelValue = drm.readDrmProperty("securityLevel")
        DrmInfoHelper.systemIdValue = drm.readDrmProperty("systemId")
        DrmInfoHelper.hdcpLevelValue = drm.readDrmProperty("hdcpLevel")
        DrmInfoHelper.maxHdcpLevelValue = drm.readDrmProperty("maxHdcpLevel")
    }

    /**
     * Reads all DRM properties once, on the first call, then wraps the requested value.
     */
    private fun lazyDrmValue(getter: () -> String?): Lazy<String?> {
        // Properties initialise in declaration order, so the call from securityLevelDelegate does
        // the read and later delegates skip it. isInitialised is set first, so a failed read is
        // never retried.
        if (!isInitialised) {
            isInitialised = true

            val drm: MediaDrm? = try {
                MediaDrm(C.WIDEVINE_UUID)
            } catch (e: Exception) {
                Log.e(TAG, "Unable to instantiate Media DRM")
                null
            }

            // If the constructor threw, nothing is read and all four values stay null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && drm != null) {
                // MediaDrm is AutoCloseable from API 28 on
                try {
                    drm.use { storeDrmProperties(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    drm.release()
                }
            } else if (drm != null) {
                storeDrmProperties(drm)
                drm.release()
            }
        }

        // lazyOf wraps a value already computed here, so each delegate is fixed when the object
        // initialises, not on first access.
        return lazyOf(getter.invoke())
    }

    private fun getSecurityLevel(): String? = securityLevelDelegate.value

    private val securityLevelDelegate: Lazy<String?> = lazyDrmValue { securityLevelValue }

    private fun getSystemId(): String? = systemIdDelegate.value

    private val systemIdDelegate: Lazy<String?> = lazyDrmValue { systemIdValue }

    fun getDrmSchemes(): List<String> = listOf("Widevine")

    /**
     * A single Widevine entry carrying the security level and system id.
     */
    fun getDrmSystems(): List<MediaDRMSystemWithInfo> =
        listOf(
            MediaDRMSystemWithInfo(
                "Widevine",
                getSecurityLevel(),
                getSystemId()
            )
        )

    fun getHdcpLevel(): String? = hdcpLevelDelegate.value

    private val hdcpLevelDelegate: Lazy<String?> = lazyDrmValue { hdcpLevelValue }

    fun getMaxHdcpLevel(): String? = maxHdcpLevelDelegate.value

    private val maxHdcpLevelDelegate: Lazy<String?> = lazyDrmValue { maxHdcpLevelValue }

    fun getStreamingProtocols(): List<String> = listOf("DASH")

    fun getLibraryName() = "AndroidXMedia3"

    fun getLibraryVersion() = "1.5.1"
}
