/*
 * Contract for reading and storing session state: device info, background time, launch count,
 * session id and first-launch status.
 */
package app.amplitude

import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo

interface SessionRepository {
    fun getDeviceInfo(): DeviceInfo
    fun getBackgroundTime(): Long?
    fun setBackgroundTime(amplitudeTimeWentBackground: Long)
    fun getAppLaunchCount(): Int
    fun isSessionActive(): Boolean
    fun isFirstLaunch(): Boolean
    /**
     * Delivers the profile status through callback instead of a return value.
     */
    suspend fun fetchProfileStatus(callback: (Boolean) -> Unit)
    fun setSessionId(sessionId: Long)
}
