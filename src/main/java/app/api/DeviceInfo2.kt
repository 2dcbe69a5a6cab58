/*
 * Contract for the device ID, device type and platform code used by API code.
 */
package app.api

interface DeviceInfo2 {
    val deviceId: String
    val deviceType: String

    fun getPlatformCode(mirror: Boolean): String
}
